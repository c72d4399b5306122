package IxveZo;

/**
 * The components' error: a message with a numeric code. It is unchecked, since the
 * components throw it from methods that declare nothing. The other coded errors
 * (AsnException, CryptoException, ProtocolException, ...) extend it.
 */
public class DataException extends RuntimeException {
	private int code;

	public DataException(String message) {
		super(message);
	}

	public DataException(int code, String message) {
		super(message);
		this.code = code;
	}

	public DataException(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The text to show for any error: its message, or its class name when it has none.
	 */
	public static String describe(Throwable e) {
		if (e == null) return "";
		String msg = e.getMessage();
		return msg == null || msg.length() == 0 ? e.getClass().getName() : msg;
	}

	public static String messageOf(Throwable e) {
		return describe(e);
	}
}
