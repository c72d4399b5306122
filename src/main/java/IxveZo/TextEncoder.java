package IxveZo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Text to bytes in a code page, strictly: a character the code page lacks is an error.
 */
final class TextEncoder {
	private TextEncoder() {
	}

	static byte[] encode(String text, Charset charset) throws IOException {
		ByteBuffer b = charset.newEncoder().encode(CharBuffer.wrap(text));
		byte[] out = new byte[b.remaining()];
		b.get(out);
		return out;
	}
}
