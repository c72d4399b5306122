package IxveZo;

/**
 * A random source the provider makes (createService): RandomSource.
 */
interface CryptoService {
}
