package IxveZo;

/**
 * DataException under the name the TDS procedure handlers throw.
 */
class HandlerException extends DataException {
	HandlerException(int code, String message) {
		super(code, message);
	}
}
