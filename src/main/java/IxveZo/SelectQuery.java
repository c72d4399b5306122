package IxveZo;

/**
 * A parsed SQL statement, read as a SELECT.
 */
class SelectQuery {
	public SqlStatement statement;

	public static SelectQuery parse(String sql) throws ParseException {
		return ParsedStatement.parse(sql, null, null);
	}

	/** The SELECT, or null when the statement is not one. */
	public QueryTarget getTarget() {
		return statement instanceof QueryTarget ? (QueryTarget) statement : null;
	}
}
