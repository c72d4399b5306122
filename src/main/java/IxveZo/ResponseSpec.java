package IxveZo;

/**
 * The response side of an exchange (marker).
 */
interface ResponseSpec {
}
