/*
 * Reads values from one packet array with a single cursor, pos, which each read advances;
 * multi-byte integers are little-endian. Reads of a fixed count call need first, which throws
 * EOFException on a negative count or a count past the end and leaves pos unchanged. readLength
 * decodes length-encoded integers, and readString uses it to size strings.
 */
package IxveZo;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the little-endian values of a MySQL packet: the mirror of BinaryWriter.
 */
class RowReader {
	private byte[] data;
	private int pos;

	public RowReader(byte[] data) {
		// A null packet is read as empty, so every bounded read throws EOFException and
		// hasRemaining is false.
		this.data = data == null ? new byte[0] : data;
	}

	private void need(int n) throws IOException {
		if (n < 0 || pos + n > data.length) throw new EOFException(Messages.get("Unexpected end of packet."));
	}

	public int readByte() throws IOException {
		need(1);
		return data[pos++] & 0xFF;
	}

	public int readShort() throws IOException {
		return readBytesAsInt(2);
	}

	public int readInt3() throws IOException {
		return readBytesAsInt(3);
	}

	public int readInt() throws IOException {
		return readBytesAsInt(4);
	}

	public long readUnsignedInt() throws IOException {
		return readInt() & 0xFFFFFFFFL;
	}

	public long readLong() throws IOException {
		need(8);
		long v = 0;
		// Bytes are taken from the highest address down, so the first byte lands lowest; 01
		// followed by seven zeros gives 1.
		for (int i = 7; i >= 0; i--) v = (v << 8) | (data[pos + i] & 0xFF);
		pos += 8;
		return v;
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public byte[] readBytes(int n) throws IOException {
		need(n);
		byte[] b = new byte[n];
		System.arraycopy(data, pos, b, 0, n);
		pos += n;
		return b;
	}

	/** An unsigned little-endian integer of n bytes (n up to 4). */
	public int readBytesAsInt(int n) throws IOException {
		need(n);
		int v = 0;
		// With n = 4 a set high bit gives a negative int, which is why readUnsignedInt masks the
		// result; the bytes 34 12 give 0x1234.
		for (int i = n - 1; i >= 0; i--) v = (v << 8) | (data[pos + i] & 0xFF);
		pos += n;
		return v;
	}

	public void skip(int n) throws IOException {
		need(n);
		pos += n;
	}

	public boolean hasRemaining() {
		return pos < data.length;
	}

	/** The rest of the packet. */
	public byte[] readRest() {
		byte[] b = new byte[data.length - pos];
		System.arraycopy(data, pos, b, 0, b.length);
		pos = data.length;
		return b;
	}

	/** A length-encoded integer; -1 for the NULL marker. */
	public long readLength() throws IOException {
		int first = readByte();
		// A first byte below 251 is the value itself and 251 is the NULL marker. 252 and 253 are
		// followed by 2 or 3 bytes, and any other byte by 8.
		if (first < 251) return first;
		if (first == 251) return -1;
		if (first == 252) return readBytesAsInt(2);
		if (first == 253) return readBytesAsInt(3);
		return readLong();
	}

	public String readCString(int charset) throws IOException {
		int end = pos;
		while (end < data.length && data[end] != 0) end++;
		String s = EncodingUtil.decode(data, pos, end - pos, charset);
		// Steps past the terminating zero. When there is no zero, the string runs to the end and
		// pos stops at the array length.
		pos = Math.min(end + 1, data.length);
		return s;
	}

	public String readString(int charset) throws IOException {
		long len = readLength();
		// The NULL marker gives null without reading any bytes.
		if (len < 0) return null;
		byte[] b = readBytes((int) len);
		return EncodingUtil.decode(b, 0, b.length, charset);
	}
}
