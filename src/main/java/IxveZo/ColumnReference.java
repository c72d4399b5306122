package IxveZo;

/**
 * The left side of a comparison by its column name (the expression text when it is not a column).
 */
class ColumnReference {
	public String table;
	public String name;

	public ColumnReference(String table, String name) {
		this.table = table;
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
