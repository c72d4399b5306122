package IxveZo;

/**
 * A plain hash (MD5, SHA-1, SHA-2, SHA-3, RIPEMD-160): MacEngine under the name its users give it.
 */
abstract class Digest extends MacEngine {
}
