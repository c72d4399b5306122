package IxveZo;

/**
 * Told how far a transfer has gone, in percent.
 */
interface ProgressListener {
	void updateProgress(int percent);
}
