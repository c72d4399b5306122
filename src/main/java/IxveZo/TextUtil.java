package IxveZo;

/**
 * StringUtil under the name some callers use.
 */
class TextUtil extends StringUtil {
}
