package IxveZo;

/**
 * Byte helpers: a long as its low count bytes, big-endian (network order).
 */
class ByteUtil {
	static void putLong(long val, byte[] buffer, int offset, int count) {
		for (int i = count - 1; i >= 0; i--, val >>>= 8) {
			buffer[offset + i] = (byte) val;
		}
	}

	static long getLong(byte[] buffer, int offset, int count) {
		long val = 0;
		for (int i = 0; i < count; i++) {
			val = val << 8 | buffer[offset + i] & 0xff;
		}
		return val;
	}

	/** The characters from start to end, cut to the string's length. */
	static String substring(String s, int start, int end) {
		return s.substring(Math.min(start, s.length()), Math.min(end, s.length()));
	}
}
