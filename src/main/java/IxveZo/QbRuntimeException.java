package IxveZo;

/**
 * Unchecked wrapper for a component error thrown through a bean's getters and setters.
 */
public class QbRuntimeException extends RuntimeException {
	public QbRuntimeException(Throwable cause) {
		super(DataException.describe(cause), cause);
	}
}
