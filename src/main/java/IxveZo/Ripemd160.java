/*
 * Computes RIPEMD-160 digests as a BlockDigest with 64-byte blocks. compress folds one block, read
 * as sixteen little-endian words, into the five chaining words in h. doFinal pads the message and
 * writes h out as a 20-byte little-endian digest. reset puts h back to its starting values and
 * clears the buffer, and the constructor calls it so a new instance starts ready.
 */
package IxveZo;

/**
 * RIPEMD-160 (Dobbertin, Bosselaers, Preneel 1996): two lines of 80 steps over five 32-bit words.
 * The tables give, per step, the message word (R) and the rotation (S) of the left and right line,
 * one hex digit each.
 */
class Ripemd160 extends BlockDigest {
	private static final String R = "0123456789abcdef74d1a6f3c0952eb83ae49f812706db5c19ba08c4d37fe56240597c2ae138b6fd";
	private static final String RR = "5e7092b4d6f81a3c6b370d5aef8c4912f5137e69b8c2a04d86413bf05c2d97aecfa4158762de039b";
	private static final String S = "befc5879bdef6798768db97f7cf9b7dcbd67e9dfe8d65c75bcefef989e56865c9f5b68dc5cdeb856";
	private static final String SS = "899bdff5778beec69df7c89b77c76fdb97fb866ecd5edd75f58bee6e69c9c5f885c9c5e68d65fdbb";
	private static final int[] KL = {0, 0x5a827999, 0x6ed9eba1, 0x8f1bbcdc, 0xa953fd4e};
	private static final int[] KR = {0x50a28be6, 0x5c4dd124, 0x6d703ef3, 0x7a6d76e9, 0};

	private final int[] h = new int[5];
	private final int[] x = new int[16];

	public Ripemd160() {
		super(64);
		digestBits = 160;
		reset();
	}

	public void reset() {
		h[0] = 0x67452301;
		h[1] = 0xefcdab89;
		h[2] = 0x98badcfe;
		h[3] = 0x10325476;
		h[4] = 0xc3d2e1f0;
		clearBuffer();
	}

	/**
	 * The boolean function is picked by round j / 16 (0 to 4). The right line passes 79 - j, so it
	 * runs the five functions in reverse order; for example, step 20 uses case 1 on the left and
	 * case 3 on the right.
	 */
	private static int f(int j, int b, int c, int d) {
		switch (j / 16) {
		case 0: return b ^ c ^ d;
		case 1: return b & c | ~b & d;
		case 2: return (b | ~c) ^ d;
		case 3: return b & d | c & ~d;
		default: return b ^ (c | ~d);
		}
	}

	/**
	 * Gives the hex digit at step j as 0 to 15: a word index into x for R and RR, a rotation count
	 * for S and SS.
	 */
	private static int at(String table, int j) {
		return Character.digit(table.charAt(j), 16);
	}

	protected void compress(byte[] blk, int off) {
		for (int i = 0; i < 16; i++, off += 4) {
			// The top byte is not masked because shifting it left by 24 pushes its sign-extension
			// bits out of the int.
			x[i] = blk[off] & 0xff | (blk[off + 1] & 0xff) << 8 | (blk[off + 2] & 0xff) << 16 | blk[off + 3] << 24;
		}
		int al = h[0], bl = h[1], cl = h[2], dl = h[3], el = h[4];
		int ar = al, br = bl, cr = cl, dr = dl, er = el;
		for (int j = 0; j < 80; j++) {
			int t = Integer.rotateLeft(al + f(j, bl, cl, dl) + x[at(R, j)] + KL[j / 16], at(S, j)) + el;
			al = el;
			el = dl;
			dl = Integer.rotateLeft(cl, 10);
			cl = bl;
			bl = t;
			// The right line mirrors the left step but uses its own word table, shift table and
			// constant row, with the function order reversed.
			t = Integer.rotateLeft(ar + f(79 - j, br, cr, dr) + x[at(RR, j)] + KR[j / 16], at(SS, j)) + er;
			ar = er;
			er = dr;
			dr = Integer.rotateLeft(cr, 10);
			cr = br;
			br = t;
		}
		int t = h[1] + cl + dr;
		h[1] = h[2] + dl + er;
		h[2] = h[3] + el + ar;
		h[3] = h[4] + al + br;
		h[4] = h[0] + bl + cr;
		h[0] = t;
	}

	protected byte[] doFinal() {
		pad(8, false);
		output = new byte[20];
		for (int i = 0; i < 20; i++) {
			// Byte i is bits 8 * (i % 4) of word i / 4, so the low byte of h[0] comes first; for
			// example, byte 5 is h[1] >>> 8.
			output[i] = (byte) (h[i / 4] >>> 8 * (i % 4));
		}
		return output;
	}
}
