package IxveZo;

/**
 * A coded error of the encoders and the protocol code (see DataException).
 */
public class AsnException extends DataException {
	public AsnException(int code, String message) {
		super(code, message);
	}
}
