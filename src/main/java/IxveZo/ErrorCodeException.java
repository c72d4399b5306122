package IxveZo;

/**
 * A component's coded error (a bad value, a missing field, a QBXML version too low).
 */
public class ErrorCodeException extends DataException {
	public ErrorCodeException(int code, String message) {
		super(code, message);
	}
}
