package IxveZo;

/**
 * The decrypting CipherStream, with its hook under the names its engines use: flushBlock runs the
 * engine on buffer (the block).
 */
abstract class BlockStream extends CipherStream {
	protected byte[] buffer;
	protected boolean autoFlush, chunked, buffered;

	protected BlockStream(byte[] iv, int blockSize, int feedbackSize, int mode, int padding) {
		super(iv, blockSize, feedbackSize, mode, padding);
		decrypting = true;
	}

	@Override
	protected void processBlock() throws Exception {
		buffer = block;
		flushBlock();
	}

	protected abstract void flushBlock() throws Exception;
}
