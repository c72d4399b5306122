package IxveZo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DER writer and reader, under every name its callers use (DerEncoder, AsnWriter, OutputBuffer
 * and FrameBuffer are this class).
 * A writer collects the encodings of what is written to it (its content) and may be given a header
 * tag (wrap, setTag, wrapSequence, writeHeader, writeType): its bytes (toBytes, toByteArray,
 * getBytes) are then the content under that tag. A writer's content starts at offset 0 of its
 * buffer. Wrapping a SET (0x31) sorts its elements by their encodings, as DER requires of SET OF.
 * A reader (new DerStream(bytes)) walks the elements of its bytes one after another; its tag is
 * that of the element last read or opened. Tags are one byte; lengths are definite.
 */
class DerStream {
	private byte[] buf;
	private int start, end, pos;
	private int header = -1;

	DerStream() {
		buf = new byte[64];
	}

	DerStream(byte[] der) {
		buf = der;
		end = der.length;
	}

	// ---- writing raw bytes

	void write(byte[] b, int off, int len) {
		if (end + len > buf.length) {
			buf = Arrays.copyOf(buf, Math.max(2 * buf.length, end + len));
		}
		System.arraycopy(b, off, buf, end, len);
		end += len;
	}

	void write(byte[] b) {
		write(b, 0, b.length);
	}

	void writeBytes(byte[] b) {
		write(b);
	}

	void append(byte[] b) {
		write(b);
	}

	// ---- writing elements

	void writeEncoded(byte[] body, int off, int len, int tag) {
		byte[] h = new byte[6];
		int n = 0;
		h[n++] = (byte) tag;
		if (len < 0x80) {
			h[n++] = (byte) len;
		} else {
			int k = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
			h[n++] = (byte) (0x80 | k);
			for (int i = k - 1; i >= 0; i--) {
				h[n++] = (byte) (len >>> 8 * i);
			}
		}
		write(h, 0, n);
		write(body, off, len);
	}

	void append(int tag, byte[] body, int off, int len) {
		writeEncoded(body, off, len, tag);
	}

	void writeBytes(byte[] body, int tag) {
		writeEncoded(body, 0, body.length, tag);
	}

	/** An element from the start of body; ExtKeyUsage gives its length twice (getLength, getCount). */
	void writeRaw(int tag, byte[] body, int length, int count) {
		writeEncoded(body, 0, Math.min(length, count), tag);
	}

	/** An INTEGER-like element: value in the fewest two's complement bytes. */
	void writeInt(int value, int tag) {
		writeBytes(BigInteger.valueOf(value).toByteArray(), tag);
	}

	void writeOid(String oid) {
		String[] arcs = oid.split("\\.");
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 1; i < arcs.length; i++) {
			long v = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
			int n = 1;
			while (n < 9 && v >>> 7 * n != 0) {
				n++;
			}
			for (int j = n - 1; j >= 0; j--) {
				o.write((int) (v >>> 7 * j) & 0x7f | (j > 0 ? 0x80 : 0));
			}
		}
		writeBytes(o.toByteArray(), 6);
	}

	// ---- the header tag and the content

	void wrap(int tag) {
		header = tag;
		if (tag == 0x31) {
			List<byte[]> items = new ArrayList<>();
			DerStream r = new DerStream(toBytesOf(null));
			while (!r.isEnd()) {
				int at = r.pos;
				r.readBytes();
				items.add(Arrays.copyOfRange(r.buf, at, r.pos));
			}
			items.sort(Arrays::compareUnsigned);
			end = start;
			items.forEach(this::write);
		}
	}

	void setTag(int tag) {
		wrap(tag);
	}

	void wrapSequence(int tag) {
		wrap(tag);
	}

	void writeHeader(int tag) {
		wrap(tag);
	}

	void writeType(int tag) {
		wrap(tag);
	}

	int getHeader() {
		return header;
	}

	int getTag() {
		return header;
	}

	byte[] getBuffer() {
		return buf;
	}

	byte[] getBody() {
		return buf;
	}

	byte[] getData() {
		return buf;
	}

	int getOffset() {
		return start;
	}

	int getLength() {
		return end - start;
	}

	int getCount() {
		return end - start;
	}

	/** The content, under the header tag when there is one. */
	byte[] toBytes() {
		return toBytesOf(header < 0 ? null : header);
	}

	byte[] toByteArray() {
		return toBytes();
	}

	byte[] getBytes() {
		return toBytes();
	}

	private byte[] toBytesOf(Integer tag) {
		if (tag == null) {
			return Arrays.copyOfRange(buf, start, end);
		}
		DerStream w = new DerStream();
		w.writeEncoded(buf, start, end - start, tag);
		return w.toBytesOf(null);
	}

	// ---- reading

	/** {tag, length, header size} of the element at off, or null when end comes first. */
	static int[] readHeader(byte[] b, int off, int end) {
		if (off + 2 > end) {
			return null;
		}
		int tag = b[off] & 0xff, len = b[off + 1] & 0xff, n = 2;
		if ((tag & 0x1f) == 0x1f) {
			throw new AsnException(446, "Multi-byte ASN.1 tags are not supported.");
		}
		if (len == 0x80 || len > 0x83) {
			throw new AsnException(446, "Unsupported ASN.1 length.");
		}
		if (len > 0x80) {
			int k = len & 0x7f;
			if (off + 2 + k > end) {
				return null;
			}
			for (len = 0; n < 2 + k; n++) {
				len = len << 8 | b[off + n] & 0xff;
			}
		}
		return new int[] {tag, len, n};
	}

	/** The content of the next element. */
	byte[] readBytes() {
		int[] h = readHeader(buf, pos, end);
		if (h == null || pos + h[2] + h[1] > end) {
			throw new AsnException(446, "ASN.1 data ends inside an element.");
		}
		header = h[0];
		pos += h[2] + h[1];
		return Arrays.copyOfRange(buf, pos - h[1], pos);
	}

	/** A reader over the content of the next element. */
	DerStream openSequence() {
		DerStream s = new DerStream(readBytes());
		s.header = header;
		return s;
	}

	DerStream readSequence() {
		return openSequence();
	}

	String readOid() {
		byte[] c = readBytes();
		if (header != 6) {
			throw new AsnException(446, "OBJECT IDENTIFIER expected.");
		}
		StringBuilder sb = new StringBuilder();
		long v = 0;
		for (byte b : c) {
			v = v << 7 | b & 0x7f;
			if (b < 0) {
				continue;
			}
			if (sb.length() == 0) {
				long first = Math.min(v / 40, 2);
				sb.append(first).append('.').append(v - 40 * first);
			} else {
				sb.append('.').append(v);
			}
			v = 0;
		}
		return sb.toString();
	}

	/** The tag of the next element, or -1 at the end. */
	int peekTag() {
		return pos < end ? buf[pos] & 0xff : -1;
	}

	boolean isEnd() {
		return pos >= end;
	}

	boolean isAtEnd() {
		return isEnd();
	}

	boolean atEnd() {
		return isEnd();
	}

	/** Checks that the content of an opened element was read to its end. */
	void closeSequence() {
		if (!isEnd()) {
			throw new AsnException(446, "Unexpected data at the end of an ASN.1 element.");
		}
	}

	void endSequence() {
		closeSequence();
	}
}
