package IxveZo;

/**
 * ErrorCodeException under the name the line-item entities throw.
 */
public class EntityException extends ErrorCodeException {
	public EntityException(int code, String message) {
		super(code, message);
	}
}
