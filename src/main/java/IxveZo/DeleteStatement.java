package IxveZo;

/**
 * DELETE FROM table [WHERE condition]
 */
class DeleteStatement extends SqlStatement {
	/** Parses the statement; the current token is DELETE. */
	public static DeleteStatement parse(TokenReader reader) throws ParseException {
		DeleteStatement s = new DeleteStatement();
		reader.expect("from");
		QueryTarget parser = new QueryTarget();
		parser.parseTable(reader);
		s.tableName = parser.tableName;
		s.schemaName = parser.schemaName;
		if (reader.accept("where")) s.where = parser.parseCondition(reader);
		return s;
	}
}
