package IxveZo;

/**
 * Writes and reads a long as count bytes of a buffer.
 */
abstract class LongCodecBase {
	public abstract void writeLongBytes(long val, byte[] buffer, int offset, int count);

	public abstract long readLongBytes(byte[] buffer, int offset, int count);
}
