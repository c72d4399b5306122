/*
 * Holds a MySQL error answer as an error number, an SQLSTATE and a message, which only the
 * constructor assigns. It has shared constants for common failures, withMessage derives a variant
 * with another message, and toString renders the client-style line.
 */
package IxveZo;

/**
 * An error answer: the MySQL error number, the SQLSTATE and the message.
 */
class ErrorResponse {
	/**
	 * INTERNAL_ERROR and COMMAND_ERROR share 1047 and 08S01 and differ only in message;
	 * ACCESS_DENIED and LOGIN_DENIED share a message but differ in number and SQLSTATE.
	 */
	public static final ErrorResponse INTERNAL_ERROR = new ErrorResponse(1047, "08S01", "Internal server error.");
	public static final ErrorResponse PACKET_ERROR = new ErrorResponse(1156, "08S01", "Got packets out of order.");
	public static final ErrorResponse COMMAND_ERROR = new ErrorResponse(1047, "08S01", "Unknown command.");
	public static final ErrorResponse ACCESS_DENIED = new ErrorResponse(1142, "42000", "Access denied.");
	public static final ErrorResponse SYNTAX_ERROR = new ErrorResponse(1064, "42000", "There is an error in the SQL syntax.");
	public static final ErrorResponse NOT_SUPPORTED = new ErrorResponse(1235, "42000", "This version does not support it.");
	public static final ErrorResponse BAD_DATABASE = new ErrorResponse(1049, "42000", "Unknown database.");
	public static final ErrorResponse LOGIN_DENIED = new ErrorResponse(1045, "28000", "Access denied.");
	public static final ErrorResponse NO_SUCH_TABLE = new ErrorResponse(1146, "42S02", "Table doesn't exist.");
	public static final ErrorResponse QUERY_ERROR = new ErrorResponse(1105, "HY000", "Unknown error.");

	private int code;
	private String sqlState;
	private String message;

	public ErrorResponse(int code, String sqlState, String message) {
		this.code = code;
		this.sqlState = sqlState;
		this.message = message;
	}

	/**
	 * Returns a new instance, so the shared constants keep their messages;
	 * SYNTAX_ERROR.withMessage(m) keeps 1064 and 42000 and carries m.
	 */
	public ErrorResponse withMessage(String message) {
		return new ErrorResponse(code, sqlState, message);
	}

	public int getCode() { return code; }
	public String getSqlState() { return sqlState; }
	public String getMessage() { return message; }

	/**
	 * NO_SUCH_TABLE, for example, prints "ERROR 1146 (42S02): Table doesn't exist."
	 */
	public String toString() {
		return "ERROR " + code + " (" + sqlState + "): " + message;
	}
}
