package IxveZo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Bytes in a code page to text, strictly: bytes that are no text in it are an error.
 */
final class TextDecoder {
	private TextDecoder() {
	}

	static String decode(byte[] data, int offset, int length, Charset charset) throws IOException {
		return charset.newDecoder().decode(ByteBuffer.wrap(data, offset, length)).toString();
	}
}
