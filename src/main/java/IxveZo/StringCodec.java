package IxveZo;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes (UTF-8).
 */
class StringCodec {
	static byte[] toBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
