package IxveZo;

/**
 * A coded error of the crypto code (see DataException).
 */
public class CryptoException extends DataException {
	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(int code, String message) {
		super(code, message);
	}
}
