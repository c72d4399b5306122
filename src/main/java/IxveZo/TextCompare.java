package IxveZo;

/**
 * StringUtil under the name some callers use.
 */
class TextCompare extends StringUtil {
}
