package IxveZo;

/**
 * Measures a transfer against the size it is expected to have.
 */
class TransferTracker {
	private long totalBytes = 0;

	void setTotalBytes(long total) {
		totalBytes = total;
	}

	/** The percentage (0-100) of the expected size that count bytes make; 0 when the size is unknown. */
	int progressFor(long count) {
		return totalBytes <= 0 ? 0 : (int) Math.min(100, count * 100 / totalBytes);
	}
}
