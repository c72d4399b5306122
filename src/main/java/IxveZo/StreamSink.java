package IxveZo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * A ByteSink over an OutputStream: it writes the bytes as they are or, given an encoder,
 * as base64 text, in lines of 76 characters when line breaks are on. Closing the sink
 * writes what is pending and flushes; the stream stays open, since it is the caller's
 * (a subclass of OutputStreamWrapper still writes its trailer after the encoder's close).
 */
class StreamSink extends ByteSink {
	private final OutputStream stream;
	private final Base64.Encoder text;
	private byte[] carry = new byte[0];
	private int column = 0;

	StreamSink(OutputStream stream, Base64.Encoder text) {
		this.stream = stream;
		this.text = text;
	}

	public void write(byte[] buf, int offset, int len) throws IOException {
		if (text == null) {
			stream.write(buf, offset, len);
			return;
		}
		byte[] all = Arrays.copyOf(carry, carry.length + len);
		System.arraycopy(buf, offset, all, carry.length, len);
		int whole = all.length - all.length % 3;
		carry = Arrays.copyOfRange(all, whole, all.length);
		emit(Arrays.copyOf(all, whole));
	}

	private void emit(byte[] raw) throws IOException {
		for (byte c : text.encode(raw)) {
			if (lineBreaks && column == 76) {
				stream.write('\r');
				stream.write('\n');
				column = 0;
			}
			stream.write(c);
			column++;
		}
	}

	void flush() throws IOException {
		stream.flush();
	}

	public void close() throws IOException {
		if (text != null && carry.length > 0) {
			emit(carry);
			carry = new byte[0];
		}
		stream.flush();
	}
}
