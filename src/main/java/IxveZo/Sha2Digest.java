/*
 * Computes SHA-256 in 64-byte blocks. compress folds one block into the eight state words, and
 * doFinal pads through pad, then writes the first digestBits/8 bytes of state big-endian. The
 * round constants and initial values come from Sha512Base's tables when the class loads.
 */
package IxveZo;

/**
 * SHA-256 (FIPS 180-4): 64 rounds over eight 32-bit words. Digest224 is the same engine with the
 * SHA-224 initial values and digestBits 224. The constants are the upper halves of SHA-512's.
 */
class Sha2Digest extends BlockDigest {
	private static final int[] K = new int[64];

	static {
		for (int i = 0; i < 64; i++) {
			// Reading Sha512Base.K here makes Sha512Base's static block fill the table first.
			K[i] = (int) (Sha512Base.K[i] >>> 32);
		}
	}

	protected int[] state = new int[8];
	private final int[] w = new int[64];

	public Sha2Digest() {
		super(64);
		digestBits = 256;
		initState();
	}

	/** Loads the SHA-256 initial values and empties the buffer. */
	public void initState() {
		for (int i = 0; i < 8; i++) {
			// Each initial value is the high 32 bits of the matching SHA-512 initial value.
			state[i] = (int) (Sha512Base.IV[i] >>> 32);
		}
		clearBuffer();
	}

	public void reset() {
		initState();
	}

	protected void copyStateTo(Sha2Digest d) {
		System.arraycopy(state, 0, d.state, 0, 8);
		copyBufferTo(d);
	}

	protected void compress(byte[] blk, int off) {
		for (int i = 0; i < 16; i++, off += 4) {
			// Reads big-endian words. The first byte needs no mask, because shifting it left 24
			// discards its sign-extended bits.
			w[i] = blk[off] << 24 | (blk[off + 1] & 0xff) << 16 | (blk[off + 2] & 0xff) << 8 | blk[off + 3] & 0xff;
		}
		for (int i = 16; i < 64; i++) {
			int x = w[i - 15], y = w[i - 2];
			// Expands the schedule from the 16 message words with the small sigma0 (rotations 7
			// and 18, shift 3) and sigma1 (rotations 17 and 19, shift 10).
			w[i] = w[i - 16] + w[i - 7] + (Integer.rotateRight(x, 7) ^ Integer.rotateRight(x, 18) ^ x >>> 3)
					+ (Integer.rotateRight(y, 17) ^ Integer.rotateRight(y, 19) ^ y >>> 10);
		}
		int a = state[0], b = state[1], c = state[2], d = state[3], e = state[4], f = state[5], g = state[6], h = state[7];
		for (int i = 0; i < 64; i++) {
			int t1 = h + (Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25))
					+ (e & f ^ ~e & g) + K[i] + w[i];
			int t2 = (Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22)) + (a & b ^ a & c ^ b & c);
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
		pad(8, true);
		// A digestBits of 256 yields 32 bytes from all eight words. A value of 224 yields 28 and
		// leaves state[7] unused.
		output = new byte[digestBits / 8];
		for (int i = 0; i < output.length; i++) {
			// Byte i is byte i%4 of word i/4, most significant first. For i=5 this is state[1]
			// shifted right by 16.
			output[i] = (byte) (state[i / 4] >>> 24 - 8 * (i % 4));
		}
		return output;
	}
}
