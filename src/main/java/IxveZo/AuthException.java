package IxveZo;

/**
 * A login refused by the server.
 */
class AuthException extends Exception {
	/**
	 * The message is kept as given and returned by getMessage.
	 */
	public AuthException(String message) {
		super(message);
	}
}
