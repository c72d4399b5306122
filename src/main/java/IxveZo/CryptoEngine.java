package IxveZo;

/**
 * A keyed hash the provider makes (createEngine): KeyedHash.
 */
interface CryptoEngine {
}
