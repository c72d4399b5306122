package IxveZo;

import java.util.Vector;

/**
 * EXEC / CALL procedure(arguments), and FLUSH (which reloads the schema).
 * The arguments are positional, or named as in EXEC name @param = value, ...
 */
class CommandStatement extends SqlStatement {
	public static final int KIND_EXECUTE = 1;
	public static final int KIND_REFRESH = 10;

	private int kind;
	public String procedureName;
	public Vector<String> argumentNames = new Vector<String>();
	public Vector<ColumnInfo> arguments = new Vector<ColumnInfo>();

	public CommandStatement(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	/** Parses EXEC/EXECUTE/CALL; the current token is that keyword. */
	public static CommandStatement parseExecute(TokenReader reader) throws ParseException {
		CommandStatement s = new CommandStatement(KIND_EXECUTE);
		QueryTarget parser = new QueryTarget();
		parser.parseTable(reader);
		s.procedureName = parser.tableName;
		s.schemaName = parser.schemaName;
		boolean parens = reader.accept("(");
		if (parens && reader.accept(")")) return s;
		if (!parens && (reader.atEnd() || reader.peek().is(";"))) return s;
		do {
			Token t = reader.next();
			String name = null;
			if (t.isParameter() && reader.peek().is("=")) {
				name = t.text.substring(1);
				reader.next();
				reader.next();
			}
			ColumnInfo[] v = new ColumnInfo[1];
			parser.parseColumn(reader, true, null, v);
			s.argumentNames.add(name);
			s.arguments.add(v[0]);
		} while (reader.accept(","));
		if (parens) reader.expect(")");
		return s;
	}
}
