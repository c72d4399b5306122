package IxveZo;

/**
 * Byte-aligned input of an inflater, as stored blocks are copied into its window.
 */
class InputBuffer {
	private final byte[] data;
	private int pos;
	private final int end;

	InputBuffer(byte[] data, int offset, int len) {
		this.data = data;
		this.pos = offset;
		this.end = offset + len;
	}

	int available() {
		return end - pos;
	}

	int read(byte[] buf, int offset, int len) {
		int n = Math.min(len, end - pos);
		System.arraycopy(data, pos, buf, offset, n);
		pos += n;
		return n;
	}
}
