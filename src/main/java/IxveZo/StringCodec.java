/*
 * Converts between String and UTF-8 bytes. encode is the same as toBytes, and decode replaces
 * malformed bytes with U+FFFD.
 */
package IxveZo;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes and back (UTF-8).
 */
class StringCodec {
	static byte[] toBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] encode(String s) {
		return toBytes(s);
	}

	static String decode(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}
}
