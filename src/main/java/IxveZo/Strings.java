package IxveZo;

/**
 * StringUtil under the name the protocol handler uses.
 */
class Strings extends StringUtil {
}
