package IxveZo;

/**
 * A coded error of the encoders and the protocol code (see DataException).
 */
public class AsnException extends DataException {
	public AsnException(String message) {
		super(message);
	}

	public AsnException(int code, String message) {
		super(code, message);
	}

	public AsnException(Throwable cause, int code, String message) {
		super(cause, code, message);
	}
}
