package IxveZo;

/**
 * A malformed or refused protocol packet.
 */
class ProtocolException extends DataException {
	public ProtocolException(int code, String message) {
		super(code, message);
	}
}
