package IxveZo;

/**
 * The base of the stand-alone ciphers (Xxtea).
 */
abstract class BaseCipher {
}
