/*
 * Holds the database name of a USE statement, which is given at construction.
 */
package IxveZo;

/**
 * USE database
 */
class UseStatement extends SqlStatement {
	private String databaseName;

	public UseStatement(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseName() {
		return databaseName;
	}
}
