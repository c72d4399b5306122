package IxveZo;

/**
 * An SQL text or a prepared-statement packet that cannot be read.
 */
class ParseException extends DataException {
	public ParseException(int code, String message) {
		super(code, message);
	}
}
