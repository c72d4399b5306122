package IxveZo;

/**
 * A coded error of the DER encoders (see DataException).
 */
public class AsnEncodeException extends DataException {
	public AsnEncodeException(String message) {
		super(message);
	}
}
