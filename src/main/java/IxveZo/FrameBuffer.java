package IxveZo;

/**
 * The DER writer (DerStream) under the name its elements use.
 */
class FrameBuffer extends DerStream {
}
