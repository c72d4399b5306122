package IxveZo;

/**
 * The frame of the block hashes (SHA-2, RIPEMD-160): gathers the input into blocks for compress,
 * counts the bytes, and pads the last block with 0x80, zeros and the bit count.
 */
abstract class BlockDigest extends Digest {
	private final byte[] buf;
	private int bufLen;
	private long count;

	protected BlockDigest(int blockSize) {
		buf = new byte[blockSize];
	}

	protected abstract void compress(byte[] block, int off);

	protected void clearBuffer() {
		bufLen = 0;
		count = 0;
	}

	protected void copyBufferTo(BlockDigest d) {
		System.arraycopy(buf, 0, d.buf, 0, buf.length);
		d.bufLen = bufLen;
		d.count = count;
		d.digestBits = digestBits;
	}

	protected void update(byte[] data, int off, int len) {
		count += len;
		while (len > 0) {
			int n = Math.min(len, buf.length - bufLen);
			System.arraycopy(data, off, buf, bufLen, n);
			bufLen += n;
			off += n;
			len -= n;
			if (bufLen == buf.length) {
				compress(buf, 0);
				bufLen = 0;
			}
		}
	}

	/** Pads the message: 0x80, zeros, then the bit count in lenBytes bytes, big or little endian. */
	protected void pad(int lenBytes, boolean bigEndian) {
		long bits = count << 3;
		byte[] one = {(byte) 0x80};
		do {
			update(one, 0, 1);
			one[0] = 0;
		} while (bufLen != buf.length - lenBytes);
		for (int i = 0; i < lenBytes; i++) {
			int shift = 8 * (bigEndian ? lenBytes - 1 - i : i);
			buf[bufLen++] = (byte) (shift < 64 ? bits >>> shift : 0);
		}
		compress(buf, 0);
		bufLen = 0;
	}
}
