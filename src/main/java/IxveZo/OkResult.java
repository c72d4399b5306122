package IxveZo;

/**
 * The OK answer: rows affected, last insert id, warnings and an info message.
 */
class OkResult {
	private int affectedRows;
	private int insertId;
	private int warnings;
	private String message;

	public OkResult() {
		this(0, 0, 0, "");
	}

	public OkResult(int affectedRows, int insertId, int warnings, String message) {
		this.affectedRows = affectedRows;
		this.insertId = insertId;
		this.warnings = warnings;
		this.message = message;
	}

	public int getAffectedRows() { return affectedRows; }
	public int getInsertId() { return insertId; }
	public int getWarnings() { return warnings; }
	public String getMessage() { return message; }
}
