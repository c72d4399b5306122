package IxveZo;

/**
 * Bad input, or a failure wrapped while the input was applied.
 */
public class ValidationException extends QbException {
	public ValidationException(String message) {
		super("rsb:validation", message);
	}

	public ValidationException(Exception cause) {
		super(cause);
	}
}
