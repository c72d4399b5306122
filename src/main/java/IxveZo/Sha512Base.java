package IxveZo;

import java.math.BigInteger;

/**
 * SHA-512 (FIPS 180-4): 80 rounds over eight 64-bit words. DigestState (SHA-384) is the same engine
 * with the SHA-384 initial values and bitLength 384. As the standard defines them, the round
 * constants are the first 64 fraction bits of the cube roots of the first 80 primes, the initial
 * values those of the square roots of the first 8.
 */
class Sha512Base extends BlockDigest {
	static final long[] K = new long[80];
	static final long[] IV = new long[8];

	static {
		int n = 0;
		for (int p = 2; n < 80; p++) {
			BigInteger x = BigInteger.valueOf(p);
			if (x.isProbablePrime(50)) {
				if (n < 8) {
					IV[n] = x.shiftLeft(128).sqrt().longValue();
				}
				K[n++] = cubeRoot(x.shiftLeft(192)).longValue();
			}
		}
	}

	/** The integer cube root: Newton's steps from above go down to it. */
	private static BigInteger cubeRoot(BigInteger v) {
		BigInteger x = BigInteger.ONE.shiftLeft(v.bitLength() / 3 + 1), y;
		while ((y = x.shiftLeft(1).add(v.divide(x.multiply(x))).divide(BigInteger.valueOf(3))).compareTo(x) < 0) {
			x = y;
		}
		return x;
	}

	protected long[] state = new long[8];
	protected int bitLength = 512;
	private final long[] w = new long[80];

	public Sha512Base() {
		super(128);
		reset();
	}

	/** Loads the SHA-512 initial values and empties the buffer. */
	public void reset() {
		System.arraycopy(IV, 0, state, 0, 8);
		clearBuffer();
		digestBits = bitLength;
	}

	protected void copyTo(Sha512Base d) {
		System.arraycopy(state, 0, d.state, 0, 8);
		d.bitLength = bitLength;
		copyBufferTo(d);
	}

	protected void compress(byte[] blk, int off) {
		for (int i = 0; i < 16; i++) {
			long v = 0;
			for (int j = 0; j < 8; j++) {
				v = v << 8 | blk[off++] & 0xff;
			}
			w[i] = v;
		}
		for (int i = 16; i < 80; i++) {
			long x = w[i - 15], y = w[i - 2];
			w[i] = w[i - 16] + w[i - 7] + (Long.rotateRight(x, 1) ^ Long.rotateRight(x, 8) ^ x >>> 7)
					+ (Long.rotateRight(y, 19) ^ Long.rotateRight(y, 61) ^ y >>> 6);
		}
		long a = state[0], b = state[1], c = state[2], d = state[3], e = state[4], f = state[5], g = state[6], h = state[7];
		for (int i = 0; i < 80; i++) {
			long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41))
					+ (e & f ^ ~e & g) + K[i] + w[i];
			long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39)) + (a & b ^ a & c ^ b & c);
			h = g;
			g = f;
			f = e;
			e = d + t1;
			d = c;
			c = b;
			b = a;
			a = t1 + t2;
		}
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
		state[4] += e;
		state[5] += f;
		state[6] += g;
		state[7] += h;
	}

	protected byte[] doFinal() {
		pad(16, true);
		output = new byte[digestBits / 8];
		for (int i = 0; i < output.length; i++) {
			output[i] = (byte) (state[i / 8] >>> 56 - 8 * (i % 8));
		}
		return output;
	}
}
