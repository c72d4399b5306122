package IxveZo;

import java.util.Arrays;

/**
 * A block cipher transform in the style of .NET's symmetric transforms. Modes (cipherMode) are
 * .NET's CipherMode: 1 CBC, 2 ECB, 3 OFB, 4 CFB (CFB-8 when feedbackSize is 1), 5 CTS (CBC-CS3);
 * paddings are .NET's PaddingMode: 1 None, 2 PKCS7, 3 Zeros, 4 ANSIX923, 5 ISO10126.
 * The hooks (BlockCipherMode) run the encrypting direction; processEcb runs the block function
 * alone (ECB). This class adds the decrypting direction, which a transform takes when decrypting
 * is set: CBC and CTS with an engine that decrypts, OFB and CFB with one that encrypts.
 */
abstract class SymmetricCipher implements Scrambler {
	protected byte[] iv, block, pending;
	protected int blockSize, cipherMode, feedbackSize, padding, pendingLength;
	protected boolean singleBlockMode, decrypting;

	protected SymmetricCipher(byte[] iv, int blockSize, int cipherMode, int feedbackSize, int padding) {
		this.iv = iv == null ? new byte[blockSize] : Arrays.copyOf(iv, blockSize);
		this.blockSize = blockSize;
		this.cipherMode = cipherMode;
		this.feedbackSize = feedbackSize;
		this.padding = padding;
		block = new byte[blockSize];
		pending = new byte[2 * blockSize];
	}

	protected abstract void processBlock() throws Exception;

	protected abstract void processEcb(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

	protected abstract void encryptCbc(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

	protected abstract void encryptOfb(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

	protected abstract void encryptCfb8(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

	protected abstract void encryptCfb(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

	protected abstract void processSingleBlock(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

	/** Runs len bytes through the mode in this transform's direction. */
	protected void processData(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
		switch (cipherMode) {
		case 2:
			processEcb(in, off, len, out, outOff);
			break;
		case 3:
			encryptOfb(in, off, len, out, outOff);
			break;
		case 4:
			if (!decrypting) {
				if (feedbackSize == 1) {
					encryptCfb8(in, off, len, out, outOff);
				} else {
					encryptCfb(in, off, len, out, outOff);
				}
			} else {
				decryptCfb(in, off, len, out, outOff);
			}
			break;
		default:
			if (decrypting) {
				decryptCbcChain(in, off, len, out, outOff);
			} else {
				encryptCbc(in, off, len, out, outOff);
			}
		}
	}

	/**
	 * Runs the whole blocks of what is pending and in, and keeps the rest pending: the last block
	 * when decrypting a padded mode, the last one or two blocks for CTS. Returns the bytes written.
	 */
	public int update(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
		byte[] all = takePending(in, off, len);
		int n;
		if (cipherMode == 5) {
			n = Math.max(0, (all.length - blockSize - 1) / blockSize * blockSize);
		} else if (decrypting && padding != 1 && (cipherMode == 1 || cipherMode == 2)) {
			n = Math.max(0, (all.length - 1) / blockSize * blockSize);
		} else {
			n = all.length / blockSize * blockSize;
		}
		if (n > 0) {
			processData(all, 0, n, out, outOff);
		}
		pendingLength = all.length - n;
		System.arraycopy(all, n, pending, 0, pendingLength);
		return n;
	}

	/** What is pending followed by len bytes of in; nothing is pending after. */
	protected byte[] takePending(byte[] in, int off, int len) {
		byte[] all = new byte[pendingLength + len];
		System.arraycopy(pending, 0, all, 0, pendingLength);
		System.arraycopy(in, off, all, pendingLength, len);
		pendingLength = 0;
		return all;
	}

	/** The last step of decrypting: the rest of the data, then the padding taken off. */
	protected byte[] decryptFinal(byte[] in, int off, int len) throws Exception {
		byte[] all = takePending(in, off, len);
		if (cipherMode == 5) {
			return decryptCts(all);
		}
		boolean padded = cipherMode == 1 || cipherMode == 2;
		if (padded && all.length % blockSize != 0) {
			throw new CipherException("Length of the data to decrypt is not a multiple of the block size.");
		}
		byte[] out = new byte[all.length];
		processData(all, 0, all.length, out, 0);
		if (!padded || padding == 1 || padding == 3) {
			return out;
		}
		int n = out.length == 0 ? 0 : out[out.length - 1] & 0xff;
		boolean valid = n > 0 && n <= blockSize && n <= out.length;
		for (int i = out.length - n; valid && i < out.length - 1; i++) {
			valid = padding == 2 ? out[i] == n : padding != 4 || out[i] == 0;
		}
		if (!valid) {
			throw new CipherException("Padding is invalid and cannot be removed.");
		}
		return Arrays.copyOf(out, out.length - n);
	}

	/** CBC decryption: the block function on each block, then XOR with the previous cipher block. */
	private void decryptCbcChain(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
		if (len == 0) {
			return;
		}
		byte[] c = Arrays.copyOfRange(in, off, off + len);
		processEcb(c, 0, len, out, outOff);
		for (int i = 0; i < len; i++) {
			out[outOff + i] ^= i < blockSize ? iv[i] : c[i - blockSize];
		}
		System.arraycopy(c, len - blockSize, iv, 0, blockSize);
	}

	/** CFB decryption, full-block or 8-bit: the cipher bytes are fed back. */
	private void decryptCfb(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		byte[] reg = new byte[blockSize];
		for (int i = 0; i < len; i++) {
			int j = feedbackSize == 1 ? 0 : i % blockSize;
			System.arraycopy(block, 0, reg, 0, blockSize);
			if (j == 0) {
				processBlock();
			}
			byte c = in[off + i];
			out[outOff + i] = (byte) (block[j] ^ c);
			if (feedbackSize == 1) {
				System.arraycopy(reg, 1, block, 0, blockSize - 1);
				block[blockSize - 1] = c;
			} else {
				block[j] = c;
			}
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	/**
	 * CBC-CS3 decryption: the last full cipher block holds the last plain bytes XOR the head of the
	 * block before; the partial block at the end is that head.
	 */
	private byte[] decryptCts(byte[] c) throws Exception {
		int n = c.length;
		if (n <= blockSize) {
			throw new CipherException("CTS requires the data to be longer than one block.");
		}
		int m = n - (n - 1) / blockSize * blockSize;
		int head = n - m - blockSize;
		byte[] out = new byte[n];
		processData(c, 0, head, out, 0);
		byte[] d = new byte[blockSize];
		processEcb(c, head, blockSize, d, 0);
		byte[] prev = d.clone();
		System.arraycopy(c, head + blockSize, prev, 0, m);
		for (int i = 0; i < m; i++) {
			out[head + blockSize + i] = (byte) (d[i] ^ prev[i]);
		}
		processData(prev, 0, blockSize, out, head);
		return out;
	}
}
