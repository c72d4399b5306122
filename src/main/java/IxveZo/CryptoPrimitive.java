package IxveZo;

/**
 * A hash the provider makes (createPrimitive): MacEngine.
 */
interface CryptoPrimitive {
}
