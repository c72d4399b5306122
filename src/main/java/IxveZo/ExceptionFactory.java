package IxveZo;

/**
 * ErrorFactory under the name some formatters use.
 */
class ExceptionFactory extends ErrorFactory {
}
