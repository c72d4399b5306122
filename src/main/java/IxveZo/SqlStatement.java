package IxveZo;

/**
 * A parsed SQL statement: the table it works on and its WHERE condition.
 */
class SqlStatement {
	public String tableName;
	public Condition where;
	/** The database the table is qualified with (db.table), or null. */
	public String schemaName;
}
