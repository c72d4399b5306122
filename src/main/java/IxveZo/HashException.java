package IxveZo;

/**
 * A coded error of the hash engines (see DataException).
 */
public class HashException extends DataException {
	public HashException(String message) {
		super(message);
	}
}
