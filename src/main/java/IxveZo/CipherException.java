package IxveZo;

/**
 * A coded error of the symmetric ciphers (see DataException).
 */
public class CipherException extends DataException {
	public CipherException(String message) {
		super(message);
	}
}
