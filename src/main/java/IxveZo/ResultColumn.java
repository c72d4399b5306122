package IxveZo;

/**
 * A column of an in-memory result set: its name, display size and java.sql.Types type.
 */
class ResultColumn {
	public final String name;
	public final int size;
	public final int sqlType;

	ResultColumn(String name, int size, int sqlType) {
		this.name = name;
		this.size = size;
		this.sqlType = sqlType;
	}
}
