package IxveZo;

/**
 * A symmetric algorithm the provider makes (createTransform): CipherSpec.
 */
interface CryptoTransform {
}
