package IxveZo;

/**
 * ErrorFactory under the name some formatters use.
 */
class Errors extends ErrorFactory {
}
