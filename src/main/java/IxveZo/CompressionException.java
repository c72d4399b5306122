package IxveZo;

/**
 * A coded error of the compression code.
 */
class CompressionException extends DataException {
	CompressionException(int code, String message) {
		super(code, message);
	}
}
