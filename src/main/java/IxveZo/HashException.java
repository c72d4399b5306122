package IxveZo;

/**
 * A coded error of the hash engines (see DataException).
 */
public class HashException extends DataException {
	public HashException(String message) {
		super(message);
	}

	public HashException(int code, String message) {
		super(code, message);
	}
}
