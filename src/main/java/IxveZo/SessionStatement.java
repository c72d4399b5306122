package IxveZo;

import java.util.Vector;

/**
 * Statements about the session rather than the data: SET, SELECT of @@variables and session
 * functions (DATABASE(), USER(), ...), SHOW VARIABLES, and the transaction statements.
 */
class SessionStatement extends SqlStatement {
	public static final int SET = 1;
	public static final int SELECT = 2;
	public static final int SHOW_VARIABLES = 3;
	public static final int TRANSACTION = 4;

	static final String[] SESSION_FUNCTIONS = { "database", "schema", "user", "current_user", "session_user", "system_user",
			"version", "connection_id", "last_insert_id", "found_rows", "row_count" };

	public int kind;
	/** SET: the variable names (@x for user variables) and their values. */
	public Vector<String> names = new Vector<String>();
	public Vector<ColumnInfo> values = new Vector<ColumnInfo>();
	/** SELECT: the select list and LIMIT. */
	public QueryTarget select;
	/** SHOW VARIABLES LIKE pattern. */
	public String pattern;

	public SessionStatement(int kind) {
		this.kind = kind;
	}

	/** True when a FROM-less select list reads @@variables or session functions. */
	static boolean isSessionSelect(QueryTarget q) {
		for (ColumnInfo c : q.columns) {
			if (c.kind == ColumnKind.Column && c.column.startsWith("@@")) return true;
			if (c.kind == ColumnKind.Function) {
				for (String f : SESSION_FUNCTIONS) if (f.equalsIgnoreCase(((FunctionColumn) c).name)) return true;
			}
		}
		return false;
	}

	/** Parses SET ...; the current token is SET. */
	public static SessionStatement parseSet(TokenReader reader) throws ParseException {
		SessionStatement s = new SessionStatement(SET);
		QueryTarget parser = new QueryTarget();
		if (reader.peek().is("transaction")) {
			while (!reader.atEnd() && !reader.peek().is(";")) reader.next();
			s.kind = TRANSACTION;
			return s;
		}
		do {
			Token t = reader.next();
			if (t.is("session") || t.is("global") || t.is("local")) t = reader.next();
			String name = t.text;
			if (t.is("names") || (t.is("character") && reader.accept("set"))) {
				reader.next();
				s.names.add(t.is("names") ? "names" : "character set");
				s.values.add(new ColumnInfo("", reader.current().text, "", reader.current()));
				s.values.lastElement().kind = ColumnKind.Literal;
				if (reader.accept("collate")) reader.next();
				continue;
			}
			if (t.type == TokenType.Variable) name = t.text.substring(2).replaceFirst("(?i)^(session|global|local)\\.", "");
			if (!reader.accept("=")) reader.expect(":=");
			reader.next();
			ColumnInfo[] v = new ColumnInfo[1];
			parser.parseColumn(reader, true, null, v);
			s.names.add(name);
			s.values.add(v[0]);
		} while (reader.accept(","));
		return s;
	}
}
