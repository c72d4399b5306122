package IxveZo;

/**
 * Encodes text in the character set of a MySQL collation id.
 */
class EncodingUtil {
	public static byte[] encode(String text, int collationId) {
		return text == null ? new byte[0] : text.getBytes(CharsetInfo.charsetOf(collationId));
	}

	public static String decode(byte[] bytes, int off, int len, int collationId) {
		return new String(bytes, off, len, CharsetInfo.charsetOf(collationId));
	}

	/** The string terminator of the character set: one zero byte, or two for UTF-16. */
	public static byte[] terminator(int collationId) {
		return new byte[CharsetInfo.charsetOf(collationId).name().startsWith("UTF-16") ? 2 : 1];
	}
}
