package IxveZo;

/**
 * The Triple-DES decryptor of BlockCipherSpec: ECB, CBC and CTS decrypt with the engine's inverse
 * (ChunkedCipherStream); OFB and CFB run the engine forward (BlockCipherStream) in the
 * decrypting direction.
 */
class AlternateScrambler implements Scrambler {
	private final CipherStream stream;

	AlternateScrambler(byte[] key, byte[] iv, int mode, int padding) {
		if (mode == 3 || mode == 4) {
			stream = new BlockCipherStream(key, iv, mode, padding);
			stream.decrypting = true;
		} else {
			stream = new ChunkedCipherStream(key, iv, mode, padding);
		}
	}

	public byte[] doFinal(byte[] in, int off, int len) throws Exception {
		return stream.doFinal(in, off, len);
	}
}
