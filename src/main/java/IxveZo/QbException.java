package IxveZo;

/**
 * The engine's error: a code such as "rsb:item" or "QBQueryValidation" and a message.
 */
public class QbException extends Exception {
	private String code;
	private String details;

	public QbException(String code, String message) {
		super(message);
		this.code = code;
	}

	public QbException(String message) {
		this((String) null, message);
	}

	public QbException(Throwable cause) {
		super(DataException.describe(cause), cause);
		if (cause instanceof QbException) this.code = ((QbException) cause).getCode();
	}

	public String getCode() {
		return code;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
