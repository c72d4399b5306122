package IxveZo;

/**
 * A DEFLATE engine as DeflateOutputStream drives it: input in, compressed bytes drained out.
 * The stream calls the drain and the end of input under two names each.
 */
interface Compressor {
	void setInput(byte[] buf, int offset, int len);

	boolean needsInput();

	/** Drains compressed bytes into buf; returns how many. */
	int deflate(byte[] buf, int offset, int len);

	default int read(byte[] buf, int offset, int len) {
		return deflate(buf, offset, len);
	}

	/** Drains what the input so far gives, ending on a byte boundary (a sync flush). */
	int flush(byte[] buf, int offset, int len);

	/** No more input: the next drains end the stream. */
	void finishInput();

	boolean isFinished();

	default void closeInput() {
		finishInput();
	}

	default boolean isClosed() {
		return isFinished();
	}
}
