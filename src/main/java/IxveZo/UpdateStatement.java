/*
 * Parses UPDATE ... SET ... [WHERE ...]. parse reads the table, then reads each column = value
 * pair into columns and values at the same index, then reads an optional WHERE.
 */
package IxveZo;

import java.util.Vector;

/**
 * UPDATE table SET column = value, ... [WHERE condition]
 */
class UpdateStatement extends SqlStatement {
	public Vector<String> columns = new Vector<String>();
	public Vector<ColumnInfo> values = new Vector<ColumnInfo>();

	/** Parses the statement; the current token is UPDATE. */
	public static UpdateStatement parse(TokenReader reader) throws ParseException {
		UpdateStatement s = new UpdateStatement();
		QueryTarget parser = new QueryTarget();
		parser.parseTable(reader);
		s.tableName = parser.tableName;
		s.schemaName = parser.schemaName;
		reader.expect("set");
		do {
			s.columns.add(reader.next().text);
			reader.expect("=");
			reader.next();
			ColumnInfo[] v = new ColumnInfo[1];
			// parseColumn fills the one-slot array. For example, SET a = 1, b = 'x' yields the
			// columns a and b and two values.
			parser.parseColumn(reader, true, null, v);
			s.values.add(v[0]);
		} while (reader.accept(","));
		if (reader.accept("where")) s.where = parser.parseCondition(reader);
		return s;
	}
}
