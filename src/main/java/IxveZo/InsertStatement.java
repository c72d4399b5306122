/*
 * Parses an INSERT statement from a token reader into a table name, an optional column list, and
 * either a nested SELECT or one or more rows of value expressions.
 */
package IxveZo;

import java.util.Vector;

/**
 * INSERT INTO table [(columns)] VALUES (...), (...) or INSERT INTO table [(columns)] SELECT ...
 */
class InsertStatement extends SqlStatement {
	public Vector<String> columns = new Vector<String>();
	public Vector<Vector<ColumnInfo>> rows = new Vector<Vector<ColumnInfo>>();
	public QueryTarget select;

	/** Parses the statement; the current token is INSERT. */
	public static InsertStatement parse(TokenReader reader) throws ParseException {
		InsertStatement s = new InsertStatement();
		reader.accept("into");
		QueryTarget parser = new QueryTarget();
		parser.parseTable(reader);
		s.tableName = parser.tableName;
		s.schemaName = parser.schemaName;
		if (reader.accept("(")) {
			do {
				// Each column name is the next token's text, with no check on what kind of token
				// it is.
				s.columns.add(reader.next().text);
			} while (reader.accept(","));
			reader.expect(")");
		}
		// A SELECT returns at once, so rows stays empty on this path.
		if (reader.accept("select")) {
			s.select = QueryTarget.parse(reader);
			return s;
		}
		reader.expect("values");
		do {
			reader.expect("(");
			Vector<ColumnInfo> row = new Vector<ColumnInfo>();
			do {
				reader.next();
				// parseColumn hands back the parsed value through this one-element array.
				ColumnInfo[] v = new ColumnInfo[1];
				parser.parseColumn(reader, true, null, v);
				row.add(v[0]);
			} while (reader.accept(","));
			reader.expect(")");
			s.rows.add(row);
		} while (reader.accept(","));
		return s;
	}
}
