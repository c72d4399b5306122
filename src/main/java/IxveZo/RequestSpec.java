package IxveZo;

/**
 * The request side of an exchange (marker).
 */
interface RequestSpec {
}
