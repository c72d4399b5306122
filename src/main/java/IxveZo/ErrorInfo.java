package IxveZo;

/**
 * An error as an item: its code and its description.
 */
public class ErrorInfo {
	private Object code;
	private Object description;

	public ErrorInfo(Object code, Object description) {
		this.code = code;
		this.description = description;
	}

	public String toString() {
		return code + ": " + description;
	}
}
