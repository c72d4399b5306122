package IxveZo;

/**
 * StringUtil under the name some callers use.
 */
class StringHelper extends StringUtil {
}
