package IxveZo;

/**
 * LogManager under the name some callers use.
 */
class LogWriter extends LogManager {
	protected LogWriter(String file) {
		super(file);
	}
}
