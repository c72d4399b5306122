package IxveZo;

import java.util.Arrays;

/**
 * The Keccak sponge of SHA-3 (FIPS 202): absorbs rate bytes per Keccak-f[1600] permutation, pads
 * with SHA-3's 0x06 ... 0x80 and squeezes bitLength bits (at most rate bytes).
 */
class SpongeDigest extends Digest {
	private static final long[] RC = new long[24];

	static {
		// the round constants from the standard's LFSR x^8 + x^6 + x^5 + x^4 + 1
		int r = 1;
		for (int i = 0; i < 24; i++) {
			for (int j = 0; j < 7; j++) {
				if ((r & 1) != 0) {
					RC[i] ^= 1L << (1 << j) - 1;
				}
				r = (r & 0x80) != 0 ? r << 1 ^ 0x171 : r << 1;
			}
		}
	}

	protected int bitLength;
	protected int rate;
	private final long[] st = new long[25];
	private int pos;

	public void reset() {
		Arrays.fill(st, 0);
		pos = 0;
		digestBits = bitLength;
	}

	protected void copyInto(SpongeDigest d) {
		System.arraycopy(st, 0, d.st, 0, 25);
		d.pos = pos;
		d.bitLength = bitLength;
		d.rate = rate;
		d.digestBits = digestBits;
	}

	protected void update(byte[] data, int off, int len) {
		for (int i = 0; i < len; i++) {
			st[pos >> 3] ^= (data[off + i] & 0xffL) << 8 * (pos & 7);
			if (++pos == rate) {
				keccakF(st);
				pos = 0;
			}
		}
	}

	protected byte[] doFinal() {
		st[pos >> 3] ^= 0x06L << 8 * (pos & 7);
		st[rate - 1 >> 3] ^= 0x80L << 8 * (rate - 1 & 7);
		keccakF(st);
		output = new byte[bitLength / 8];
		for (int i = 0; i < output.length; i++) {
			output[i] = (byte) (st[i >> 3] >>> 8 * (i & 7));
		}
		return output;
	}

	static void keccakF(long[] a) {
		long[] c = new long[5];
		for (int round = 0; round < 24; round++) {
			// theta
			for (int x = 0; x < 5; x++) {
				c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
			}
			for (int x = 0; x < 5; x++) {
				long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
				for (int y = 0; y < 25; y += 5) {
					a[y + x] ^= d;
				}
			}
			// rho and pi: lane (x, y) moves to (y, 2x + 3y), rotated by the triangular numbers
			long t = a[1];
			for (int i = 0, x = 1, y = 0; i < 24; i++) {
				int nx = y;
				y = (2 * x + 3 * y) % 5;
				x = nx;
				long next = a[x + 5 * y];
				a[x + 5 * y] = Long.rotateLeft(t, (i + 1) * (i + 2) / 2);
				t = next;
			}
			// chi
			for (int y = 0; y < 25; y += 5) {
				for (int x = 0; x < 5; x++) {
					c[x] = a[y + x];
				}
				for (int x = 0; x < 5; x++) {
					a[y + x] = c[x] ^ ~c[(x + 1) % 5] & c[(x + 2) % 5];
				}
			}
			// iota
			a[0] ^= RC[round];
		}
	}
}
