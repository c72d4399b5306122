package IxveZo;

/**
 * The EOF answer with its warning count and server status.
 */
class EofResult {
	private int warnings;
	private int status;

	public EofResult(int warnings, int status) {
		this.warnings = warnings;
		this.status = status;
	}

	public int getWarnings() { return warnings; }
	public int getStatus() { return status; }
}
