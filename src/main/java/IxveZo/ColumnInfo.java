/*
 * Holds one column's table, name, alias, kind, format and type token. The shorter constructors
 * chain down to the four-argument one, filling in an empty table, an empty alias and Token.DEFAULT
 * as the type when they are not given.
 */
package IxveZo;

/**
 * Holds information about a column.
 */
public class ColumnInfo {
	public String table;
	public String column;
	public String alias;
	public ColumnKind kind = ColumnKind.Column;
	public Token format = Token.DEFAULT;
    public Token type;
	
	public ColumnInfo(String column) {
		this(column, "");
	}
	
	public ColumnInfo(String column, String alias) {
		this(column, alias, Token.DEFAULT);
	}
	
	public ColumnInfo(String column, String alias, Token type) {
		this("", column, alias, type);
	}
	
	public ColumnInfo(String table, String column, String alias, Token type) {
		this.kind = ColumnKind.Column;
		this.table = table;
		this.column = column;
		this.alias = alias;
		this.type = type;
	}
	
	/**
	 * Kind and format are set after construction because the four-argument constructor always
	 * resets kind to Column. The copy reuses the same Token references.
	 */
	public ColumnInfo copy() {
		ColumnInfo result = new ColumnInfo(table, column, alias, type);
		result.kind = kind;
		result.format = format;
		return result;
	}
}
