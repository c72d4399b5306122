package IxveZo;

/**
 * The DER writer (DerStream) under the name its elements use.
 */
class DerEncoder extends DerStream {
}
