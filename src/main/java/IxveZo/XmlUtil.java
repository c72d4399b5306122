package IxveZo;

/**
 * XML text helpers.
 */
class XmlUtil {
	public static String escape(String s) {
		return StringUtil.xmlEncode(s);
	}
}
