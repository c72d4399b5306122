package IxveZo;

/**
 * A block cipher transform over a block engine that processBlock runs on block: BlockCipherMode
 * under the constructor its transforms use, (iv, blockSize, feedbackSize, mode, padding).
 * doFinal decrypts when decrypting is set, and takes in what update left pending.
 */
abstract class CipherStream extends BlockCipherMode {
	protected boolean initialized, keySet, ivSet;

	protected CipherStream(byte[] iv, int blockSize, int feedbackSize, int mode, int padding) {
		super(iv, blockSize, mode, feedbackSize, padding);
	}

	@Override
	public byte[] doFinal(byte[] in, int off, int len) throws Exception {
		if (decrypting) {
			return decryptFinal(in, off, len);
		}
		if (cipherMode == 5 || pendingLength == 0) {
			return super.doFinal(in, off, len);
		}
		byte[] all = takePending(in, off, len);
		return super.doFinal(all, 0, all.length);
	}
}
