package IxveZo;

/**
 * An input parameter with a value that cannot be used.
 */
public class InvalidParamException extends ValidationException {
	public InvalidParamException(String message) {
		super(message);
	}

	public InvalidParamException(Exception cause) {
		super(cause);
	}
}
