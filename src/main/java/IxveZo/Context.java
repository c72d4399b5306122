/*
 * Answers one client's SQL without touching QuickBooks tables. init binds the connection and
 * session that every other method reads. executeSession and execute dispatch on the statement's
 * class or kind, catch QbException and turn it into a MySQL error through errorOf. Table-less
 * SELECTs evaluate their items against SessionValues, which resolves @@system and @user variables
 * from the connection and routes function calls back to callFunction. Results are built by result
 * as text-typed rows in the session's schema.
 */
package IxveZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the SQL statements of one client connection: the session statements, SHOW and DESCRIBE,
 * SELECT without a table, and the table statements.
 */
class Context {
	protected ClientConnection connection;
	protected SessionContext session;

	/**
	 * Must run before any other call, since every method reads connection or session.
	 */
	public void init(ClientConnection connection, SessionContext session) {
		this.connection = connection;
		this.session = session;
	}

	/** SET, SELECT of @@variables and session functions, SHOW VARIABLES, transaction statements. */
	public Object executeSession(String text, SessionStatement statement) {
		try {
			return runSession(statement);
		} catch (QbException e) {
			return errorOf(e);
		}
	}

	private Object runSession(SessionStatement statement) throws QbException {
		Map<String, String> vars = connection.getVariables();
		switch (statement.kind) {
		case SessionStatement.SET:
			for (int i = 0; i < statement.names.size(); i++) {
				// Names are lowercased so that the lowercased lookups in SessionValues.getValue
				// find them.
				String name = statement.names.get(i).toLowerCase();
				// Values are evaluated against SessionValues, so SET a = @@b or a function call
				// works; a null result is stored as an empty string.
				String value = RowEvaluator.evaluate(statement.values.get(i), new SessionValues());
				// NAMES and CHARACTER SET set all three session charsets at once. An unknown
				// charset returns an error, but assignments earlier in the same SET have already
				// been stored.
				if (name.equals("names") || name.equals("character set")) {
					if (CharsetInfo.forName(value) == null) return ErrorResponse.QUERY_ERROR.withMessage(Messages.format("Unknown character set: '{0}'", value));
					connection.getSessionInfo().set(SessionInfo.CLIENT_CHARSET, value);
					connection.getSessionInfo().set(SessionInfo.RESULT_CHARSET, value);
					connection.getSessionInfo().set(SessionInfo.CONNECTION_CHARSET, value);
				} else {
					vars.put(name, value == null ? "" : value);
				}
			}
			return new OkResult();
		case SessionStatement.SELECT:
			return select(statement.select, new SessionValues());
		case SessionStatement.SHOW_VARIABLES: {
			List<String[]> rows = new ArrayList<String[]>();
			// The TreeSet sorts the names; keys starting with "@" are user variables and are left
			// out. Each value is read through getValue, so a session charset setting takes
			// precedence over the stored variable.
			for (String name : new java.util.TreeSet<String>(vars.keySet())) {
				if (!name.startsWith("@") && (statement.pattern == null || Comparison.like(name, statement.pattern))) {
					rows.add(new String[] { name, new SessionValues().getValue("@@" + name) });
				}
			}
			return result(new String[] { "Variable_name", "Value" }, null, rows);
		}
		// Other session statements, such as the transaction ones, have no effect and just answer
		// OK.
		default:
			return new OkResult();
		}
	}

	/** Runs a statement that is not a session statement. */
	public Object execute(ParsedStatement parsed, int charsetIndex) {
		SqlStatement s = parsed.statement;
		try {
			// FLUSH (KIND_REFRESH) only answers OK here; whatever is not matched above goes to
			// executeTable.
			if (s instanceof SchemaStatement) return executeSchema((SchemaStatement) s);
			if (s instanceof QueryExpression) return union((QueryExpression) s);
			if (s instanceof QueryTarget && s.tableName == null) return select((QueryTarget) s, new SessionValues());
			if (s instanceof CommandStatement && ((CommandStatement) s).getKind() == CommandStatement.KIND_REFRESH) return new OkResult();
			return executeTable(s);
		} catch (QbException e) {
			return errorOf(e);
		}
	}

	/** The MySQL error of an exception: its code when that is a MySQL error number. */
	protected static ErrorResponse errorOf(QbException e) {
		String code = e.getCode() == null ? "" : e.getCode();
		// A code that is not four digits, such as "rsb:connection", becomes a general query error
		// carrying the message. For example, "1054" maps to SQL state 42S22 and "1146" to 42S02;
		// any other four-digit code gets HY000.
		if (!code.matches("\\d{4}")) return ErrorResponse.QUERY_ERROR.withMessage(e.getMessage());
		String state = code.equals("1054") ? "42S22" : code.equals("1146") ? "42S02" : code.equals("1064") ? "42000" : "HY000";
		return new ErrorResponse(Integer.parseInt(code), state, e.getMessage());
	}

	/** The statements on a table. */
	protected Object executeTable(SqlStatement s) throws QbException {
		// EXEC and CALL name their procedure as the table. In this class every table is reported
		// missing.
		String table = s instanceof CommandStatement ? ((CommandStatement) s).procedureName : s.tableName;
		return noSuchTable(table);
	}

	protected ErrorResponse noSuchTable(String table) {
		// For example, schema "sales" and table "t" give "Table 'sales.t' doesn't exist".
		return ErrorResponse.NO_SUCH_TABLE.withMessage(Messages.format("Table '{0}.{1}' doesn't exist", session.getSchema(), table));
	}

	/** COM_FIELD_LIST: the columns of a table. */
	public Object listFields(String table, String pattern, int charsetIndex) throws QbException {
		return noSuchTable(table);
	}

	protected Object executeSchema(SchemaStatement s) throws QbException {
		List<String[]> rows = new ArrayList<String[]>();
		if (s.kind.equals(SchemaStatement.DATABASES)) {
			for (DatabaseInfo db : connection.getDatabases()) {
				if (s.pattern == null || Comparison.like(db.getName(), s.pattern)) rows.add(new String[] { db.getName() });
			}
			return result(new String[] { "Database" }, null, rows);
		}
		if (s.kind.equals(SchemaStatement.TABLES)) {
			// Without a FROM, the session's schema is listed. No rows are added here, so a known
			// database gives only the header, and FULL adds the Table_type column.
			String schema = s.getSchemaName() != null ? s.getSchemaName() : session.getSchema();
			if (connection.findDatabase(schema) == null) return ErrorResponse.BAD_DATABASE.withMessage(Messages.format("Unknown database '{0}'", schema));
			return result(s.full ? new String[] { "Tables_in_" + schema, "Table_type" } : new String[] { "Tables_in_" + schema }, null, rows);
		}
		if (s.kind.equals(SchemaStatement.COLUMNS)) return noSuchTable(s.tableName);
		// the other SHOW statements have nothing to list here
		return result(new String[] { "Name", "Value" }, null, rows);
	}

	/** A SELECT without a table (or of session values): one row of its evaluated items. */
	protected Object select(QueryTarget q, EvalContext values) throws QbException {
		List<String> names = new ArrayList<String>();
		String[] row = new String[q.columns.size()];
		int[] types = new int[row.length];
		for (int i = 0; i < row.length; i++) {
			ColumnInfo c = q.columns.get(i);
			names.add(displayName(c));
			row[i] = RowEvaluator.evaluate(c, values);
			// A numeric literal gets a numeric type: "42" is LONGLONG and "-3.5" is DOUBLE. Any
			// other item is sent as VAR_STRING.
			types[i] = c.kind == ColumnKind.Literal && c.type != null && c.type.type == TokenType.Number
					? (c.column.matches("-?\\d+") ? SqlTypes.TYPE_LONGLONG : SqlTypes.TYPE_DOUBLE) : SqlTypes.TYPE_VAR_STRING;
		}
		List<String[]> rows = new ArrayList<String[]>();
		// The single row exists only when the limit is not zero and there is no offset, so LIMIT 0
		// or OFFSET 1 gives no rows.
		if (q.limit != 0 && q.offset == 0) rows.add(row);
		return result(names.toArray(new String[0]), types, rows);
	}

	private Object union(QueryExpression u) throws QbException {
		ResultRows first = null;
		for (int i = 0; i < u.parts.size(); i++) {
			// Each part runs through execute, so an error part or a non-result part ends the union
			// with that response.
			Object r = execute(statementOf(u.parts.get(i)), 0);
			if (!(r instanceof ResultRows)) return r;
			ResultRows rows = (ResultRows) r;
			if (first == null) {
				first = rows;
				continue;
			}
			if (rows.getColumnCount() != first.getColumnCount()) {
				return ErrorResponse.QUERY_ERROR.withMessage(Messages.get("The used SELECT statements have a different number of columns"));
			}
			for (String[] row : rows.getRows()) {
				boolean dup = false;
				// all.get(i - 1) is the ALL flag between parts i-1 and i. Without ALL, a row equal
				// to any row already collected is dropped, but duplicates inside the first part
				// stay. Rows are appended to the first part's own list, whose column names the
				// union keeps.
				if (!u.all.get(i - 1)) for (String[] old : first.getRows()) dup |= java.util.Arrays.equals(old, row);
				if (!dup) first.getRows().add(row);
			}
		}
		return first;
	}

	private static ParsedStatement statementOf(SqlStatement s) {
		ParsedStatement p = new ParsedStatement();
		p.statement = s;
		return p;
	}

	/** The name a select-list item shows: its alias, else its text. */
	protected static String displayName(ColumnInfo c) {
		// A CASE without an alias falls back to its name, and a missing text shows as "NULL".
		if (c.alias != null && c.alias.length() > 0) return c.alias;
		if (c instanceof CaseColumn && ((CaseColumn) c).name != null && ((CaseColumn) c).name.length() > 0) return ((CaseColumn) c).name;
		return c.column == null ? "NULL" : c.column;
	}

	/** A result set of text columns (or of the given MySQL types). */
	protected ResultRows result(String[] names, int[] types, List<String[]> rows) {
		List<FieldDefinition> fields = new ArrayList<FieldDefinition>();
		for (int i = 0; i < names.length; i++) {
			// Fields carry an empty table name; a null types array makes every column VAR_STRING.
			fields.add(new FieldDefinition("", names[i], types == null ? SqlTypes.TYPE_VAR_STRING : types[i]));
		}
		return new ResultRows(fields, rows, session.getSchema());
	}

	/**
	 * Calls a function of a SELECT: a session function, else the SQL function or formatter of that
	 * name (Formatters), with the first argument as the value.
	 */
	protected String callFunction(String name, String[] args) throws QbException {
		String f = name.toLowerCase();
		if (f.equals("database") || f.equals("schema")) return session.getSchema();
		// Any name ending in "user", such as current_user, gives user@host.
		if (f.endsWith("user")) return connection.getUserName() + "@" + connection.getHost();
		if (f.equals("version")) return ServerInfo.VERSION;
		if (f.equals("connection_id")) return connection.getConnectionId();
		if (f.equals("last_insert_id") || f.equals("found_rows") || f.equals("row_count")) return "0";
		// CONCAT is null if any argument is null; otherwise concat('a','b') gives "ab".
		if (f.equals("concat")) return java.util.Arrays.asList(args).contains(null) ? null : String.join("", args);
		// Any other name is looked up as a formatter in a fresh ConnectionContext. A call with no
		// arguments uses FunctionBase.evaluate where available; otherwise the first argument is
		// the value and the remaining arguments are its parameters.
		Formatter formatter = new ExtensionLoader().loadFormatter(name, new ConnectionContext());
		if (args.length == 0 && formatter instanceof FunctionBase) return ((FunctionBase) formatter).evaluate(args);
		return args.length == 0 ? formatter.format(null, args) : formatter.format(args[0], java.util.Arrays.copyOfRange(args, 1, args.length));
	}

	/** The values of a select without a table: @@variables, @user variables and the functions. */
	class SessionValues implements EvalContext {
		public boolean hasColumn(String name) {
			// Only variables count as known columns, so Comparison treats any other column name as
			// true.
			return name.startsWith("@");
		}

		public String getValue(String name) throws QbException {
			Map<String, String> vars = connection.getVariables();
			if (name.startsWith("@@")) {
				// The scope prefix is dropped, so "@@session.autocommit" and "@@autocommit" both
				// look up "autocommit". Session info is checked before the stored variables.
				String key = name.substring(2).toLowerCase().replaceFirst("^(session|global|local)\\.", "");
				String charset = connection.getSessionInfo().get(key);
				if (charset != null) return charset;
				if (!vars.containsKey(key)) throw new QbException("1193", Messages.format("Unknown system variable '{0}'", key));
				return vars.get(key);
			}
			// An unset user variable yields null rather than an error.
			if (name.startsWith("@")) return vars.get(name.toLowerCase());
			// Code 1054 is mapped by errorOf to SQL state 42S22.
			throw new QbException("1054", Messages.format("Unknown column '{0}' in 'field list'", name));
		}

		public String callFunction(String name, String[] args) throws QbException {
			// Delegates to the outer instance, so an override of callFunction in a subclass also
			// serves table-less selects.
			return Context.this.callFunction(name, args);
		}
	}
}
