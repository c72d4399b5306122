/*
 * Carries out SQL statements on the QuickBooks tables by dispatching on the statement kind in
 * executeTable. Each table operation builds its inputs and calls run, which assembles the
 * connection properties, column metadata and query objects and hands them to runOperation. A
 * SELECT pages through fetch, keeps the rows its WHERE accepts, then passes them to the second
 * select for sorting, projection, aggregation and OFFSET/LIMIT; sys_* tables reuse that second
 * step with rows from MetadataQueryExecutor. UPDATE and DELETE first resolve ids through
 * matchingIds, then send one operation per id. Rows inserted into a Table#TEMP are held in the
 * connection's temp tables until an INSERT ... SELECT passes them to DESKTOPADD.
 */
package IxveZo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SQL engine of the QuickBooks tables: SELECT, INSERT, UPDATE and DELETE on a table go to the
 * DESKTOP* operations (loaded through ExtensionLoader) with the table's inputs and the language
 * service ("_query" filled by QuickBooksQueryFilter from the statement, "_connection" from the
 * connection string). WHERE conditions are pushed down where they sit under no OR; the whole WHERE
 * is then applied to the rows that come back, then ORDER BY, LIMIT and the select list.
 */
class TableContext extends Context {
	/**
	 * Prefix joined to an operation name such as DESKTOPSEARCH to form the name ExtensionLoader
	 * loads.
	 */
	private static final String OPERATIONS = "RSSBUS.QUICKBOOKSADOOPS.";
	/** The metadata tables (MetadataQueryExecutor). */
	private static final List<String> SYSTEM_TABLES = java.util.Arrays.asList("sys_tables", "sys_views", "sys_tablecolumns", "sys_viewcolumns",
			"sys_keycolumns", "sys_procedures", "sys_procedureparameters", "sys_connection_props");

	@Override
	protected Object executeTable(SqlStatement s) throws QbException {
		// Procedures, sys_* tables and temp-table inserts are all handled before the TableSchema
		// lookup; a #TEMP name is matched on its full name, and insertTemp looks up the base table
		// itself.
		if (s instanceof CommandStatement) return procedure((CommandStatement) s);
		// The lower-cased name is compared because SYSTEM_TABLES holds lower-case names, so
		// sys_Tables and SYS_TABLES match as well.
		if (s instanceof QueryTarget && SYSTEM_TABLES.contains(s.tableName.toLowerCase())) return systemSelect((QueryTarget) s);
		if (s instanceof InsertStatement && isTemp(s.tableName)) return insertTemp((InsertStatement) s);
		TableSchema table = TableSchema.find(s.tableName);
		if (table == null) return noSuchTable(s.tableName);
		// A report table accepts only SELECT; INSERT, UPDATE or DELETE on it fails with error 1105
		// before any operation runs.
		if (table.isReport() && !(s instanceof QueryTarget)) throw new QbException("1105", Messages.format("The report table {0} is read-only.", table.name));
		if (s instanceof QueryTarget) return select((QueryTarget) s, table);
		if (s instanceof InsertStatement) return insert((InsertStatement) s, table);
		if (s instanceof DeleteStatement) return delete((DeleteStatement) s, table);
		if (s instanceof UpdateStatement) return update((UpdateStatement) s, table);
		// Reached only by a statement kind that none of the checks above handles.
		return noSuchTable(s.tableName);
	}

	@Override
	public Object listFields(String tableName, String pattern, int charsetIndex) throws QbException {
		TableSchema table = TableSchema.find(tableName);
		if (table == null) return noSuchTable(tableName);
		List<FieldDefinition> fields = new ArrayList<FieldDefinition>();
		for (TableSchema.Column c : table.getColumns()) {
			// A null or empty pattern lists every column; otherwise only the columns whose name
			// matches it with LIKE.
			if (pattern == null || pattern.isEmpty() || Comparison.like(c.name, pattern)) fields.add(field(table, c));
		}
		return new FieldList(fields);
	}

	@Override
	protected Object executeSchema(SchemaStatement s) throws QbException {
		if (s.kind.equals(SchemaStatement.TABLES)) {
			Object base = super.executeSchema(s);
			// The tables of the base context come first; a result that is not a row set, such as
			// an error, is returned unchanged without the QuickBooks tables.
			if (!(base instanceof ResultRows)) return base;
			for (TableSchema t : TableSchema.all()) {
				if (s.pattern == null || Comparison.like(t.name, s.pattern)) {
					((ResultRows) base).getRows().add(s.full ? new String[] { t.name, "BASE TABLE" } : new String[] { t.name });
				}
			}
			return base;
		}
		if (s.kind.equals(SchemaStatement.COLUMNS)) {
			TableSchema table = TableSchema.find(s.tableName);
			if (table == null) return noSuchTable(s.tableName);
			List<String[]> rows = new ArrayList<String[]>();
			for (TableSchema.Column c : table.getColumns()) {
				if (s.pattern != null && !Comparison.like(c.name, s.pattern)) continue;
				String type = SqlTypes.toSqlTypeName(c.type, 2000, true);
				// Every column is reported as nullable, and only a column named id, in any case,
				// gets PRI as its key.
				String key = c.name.equalsIgnoreCase("id") ? "PRI" : "";
				// A read-only column reports only the select privilege; the others add insert and
				// update.
				rows.add(s.full ? new String[] { c.name, type, null, "YES", key, null, "", "select" + (c.readOnly ? "" : ",insert,update"), "" }
						: new String[] { c.name, type, "YES", key, null, "" });
			}
			return result(s.full ? new String[] { "Field", "Type", "Collation", "Null", "Key", "Default", "Extra", "Privileges", "Comment" }
					: new String[] { "Field", "Type", "Null", "Key", "Default", "Extra" }, null, rows);
		}
		return super.executeSchema(s);
	}

	private static FieldDefinition field(TableSchema table, TableSchema.Column c) {
		return new FieldDefinition(table.name, c.name, SqlTypes.toJdbcType(c.type));
	}

	// --- the connection and the operations

	/** The connection string's properties, with the whole string as "conn" and the client's id as "_hashcode". */
	private ParamMap connectionObject() {
		ParamMap conn = ParamMap.create();
		// The session's catalog takes precedence over the server's connection string when one is
		// set.
		String text = String.valueOf(session.getCatalog() == null ? connection.getServerConfig().getConnectionString() : session.getCatalog());
		for (String part : text.split(";")) {
			int eq = part.indexOf('=');
			// A part without '=' or with nothing before it, such as an empty piece after a
			// trailing ';', is skipped.
			if (eq <= 0) continue;
			String value = part.substring(eq + 1).trim();
			// Quotes are stripped only when both ends carry the same quote and the value is longer
			// than one character, so a lone quote character stays as it is.
			if (value.length() > 1 && (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'"))) {
				value = value.substring(1, value.length() - 1);
			}
			// Spaces are removed from the key: Read Timeout = "60" is stored as key ReadTimeout
			// with value 60.
			conn.put(part.substring(0, eq).trim().replace(" ", ""), value);
		}
		conn.put("conn", text);
		conn.put("_hashcode", "connection-" + connection.getConnectionId());
		return conn;
	}

	/** Runs a DESKTOP* operation on a table for a statement and returns its rows. */
	private List<ParamMap> run(String operation, TableSchema table, ParamMap extraInputs, SqlStatement statement, String guid) throws QbException {
		// The connection object is rebuilt on every call, so a change to the session's catalog
		// takes effect on the next operation.
		ParamMap conn = connectionObject();
		List<MetadataRow> columns = new ArrayList<MetadataRow>();
		// A null table means a stored procedure or report call, whose name comes from the command
		// statement.
		String name = table == null ? ((CommandStatement) statement).procedureName : table.name;
		for (TableSchema.Column c : table == null ? new ArrayList<TableSchema.Column>() : table.getColumns()) {
			MetadataRow row = (MetadataRow) ParamMap.create();
			row.put("columnname", c.name);
			row.put("datatype", c.type);
			columns.add(row);
		}
		if (conn.get("QBXMLVersion") != null) conn.put("_temp_qbxmlversion", conn.get("QBXMLVersion"));
		// Two contexts are given: the first carries only the WHERE parts outside any OR, the
		// second the full statement.
		QueryObject query = new QueryObject(new QuickBooksQueryFilter(), new QueryContext(pushable(statement), parameters(), columns, conn, name),
				new QueryContext(statement, parameters(), columns, conn, name));
		query.put("table", name);
		// The guid names this search; fetch passes the same guid for every page, and closeSearch
		// uses it to close the search.
		query.put("_hashcode", guid);
		// For INSERT ... SELECT, the temp table's name tells DESKTOPADD where to read its rows.
		if (statement instanceof InsertStatement && ((InsertStatement) statement).select != null) {
			query.put("TempSelectTable", ((InsertStatement) statement).select.tableName);
		}
		Map<String, Object> services = new HashMap<String, Object>();
		services.put("language.service", new LanguageObjects(query, conn, connection.getTempTables()));
		ParamMap inputs = ParamMap.create();
		if (table != null) inputs.copyFrom(table.inputs);
		inputs.copyFrom(extraInputs);
		return runOperation(operation, inputs, services);
	}

	/** Runs a DESKTOP* operation (loaded through ExtensionLoader) with its inputs and services and returns its rows. */
	static List<ParamMap> runOperation(String operation, ParamMap inputs, Map<String, Object> services) throws QbException {
		try {
			// Class.forName initializes the registry class, so its static setup has run before the
			// operation is loaded.
			Class.forName("IxveZo.DesktopOperationRegistry");
			Operation op = new ExtensionLoader().loadOperation(OPERATIONS + operation, new ConnectionContext());
			return RequestParams.run(op, inputs, services, null);
		} catch (QbRuntimeException e) {
			// A QbException carried inside the runtime wrapper is rethrown as it is; any other
			// cause is wrapped in a new QbException.
			throw e.getCause() instanceof QbException ? (QbException) e.getCause() : new QbException(e);
		} catch (ClassNotFoundException e) {
			throw new QbException(e);
		}
	}

	/** The statement with only the part of its WHERE that is not under an OR (what QuickBooks may filter on). */
	private static SqlStatement pushable(SqlStatement s) {
		Condition where = pushable(s.where);
		if (s instanceof QueryTarget) {
			// A SELECT copy keeps its select list and sets both where and condition to the reduced
			// WHERE; any other statement keeps only its table name and WHERE.
			QueryTarget q = new QueryTarget();
			q.columns = ((QueryTarget) s).columns;
			q.tableName = s.tableName;
			q.where = where;
			q.condition = where;
			return q;
		}
		SqlStatement copy = new SqlStatement();
		copy.tableName = s.tableName;
		copy.where = where;
		return copy;
	}

	private static Condition pushable(Condition c) {
		if (!(c instanceof LogicalCondition)) return c;
		LogicalCondition l = (LogicalCondition) c;
		// An OR drops its whole subtree, since neither side alone limits the rows the search must
		// return.
		if (l.operator == FilterOperator.Or) return null;
		Condition left = pushable(l.left), right = pushable(l.right);
		// When one side reduces to nothing, the other stands alone: a = 1 AND (b = 2 OR c = 3)
		// becomes a = 1, and (a OR b) AND (c OR d) becomes null.
		return left == null ? right : right == null ? left : new LogicalCondition(l.operator, left, right);
	}

	/** The @variables of the session, as the parameters a WHERE may use. */
	private List<QueryParameter> parameters() {
		List<QueryParameter> params = new ArrayList<QueryParameter>();
		for (Map.Entry<String, String> e : connection.getVariables().entrySet()) {
			// Only variables whose names start with @ become parameters; other connection
			// variables are left out.
			if (e.getKey().startsWith("@")) params.add(new QueryParameter(e.getKey(), e.getValue()));
		}
		return params;
	}

	// --- SELECT

	private Object select(QueryTarget q, TableSchema table) throws QbException {
		// Columns are checked first, so an unknown column fails before any request reaches
		// QuickBooks.
		checkColumns(q, table);
		// A row cap is passed only when no ORDER BY, aggregate or DISTINCT needs every row: LIMIT
		// 10 OFFSET 5 asks for 15 rows, and without a LIMIT fetch gets -1 and reads every page.
		return select(q, table, fetch(q, table, q.where, q.orderBy.isEmpty() && !hasAggregate(q) && !q.distinct && q.limit >= 0 ? q.offset + q.limit : -1));
	}

	/** ORDER BY, the select list, DISTINCT, COUNT and LIMIT over the rows of a table that meet the WHERE. */
	private Object select(QueryTarget q, TableSchema table, List<Map<String, String>> rows) throws QbException {
		// ORDER BY
		if (!q.orderBy.isEmpty()) {
			// The comparator cannot throw a checked exception, so a failure is stored here and
			// rethrown once the sort has finished.
			QbException[] failure = new QbException[1];
			Collections.sort(rows, (a, b) -> {
				for (int i = 0; i < q.orderBy.size(); i++) {
					try {
						String x = RowEvaluator.evaluate(q.orderBy.get(i), new RowValues(table, a));
						String y = RowEvaluator.evaluate(q.orderBy.get(i), new RowValues(table, b));
						// NULL sorts before any value in ascending order and, since Desc negates
						// the result, after every value in descending order.
						int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : Comparison.compare(x, y);
						if (c != 0) return q.orderDirections.get(i) == SortOrder.Desc ? -c : c;
					} catch (QbException e) {
						failure[0] = e;
					}
				}
				// Rows equal on every key return 0, and because Collections.sort is stable they
				// keep the order in which they were fetched.
				return 0;
			});
			if (failure[0] != null) throw failure[0];
		}
		// the select list
		List<ColumnInfo> items = new ArrayList<ColumnInfo>();
		List<FieldDefinition> fields = new ArrayList<FieldDefinition>();
		for (ColumnInfo c : q.columns) {
			// * expands to every column of the table, in schema order, each with its own name and
			// type.
			if (c.kind == ColumnKind.Star) {
				for (TableSchema.Column col : table.getColumns()) {
					items.add(new ColumnInfo(col.name));
					fields.add(field(table, col));
				}
			} else {
				items.add(c);
				TableSchema.Column col = c.kind == ColumnKind.Column ? table.getColumn(c.column) : null;
				// An expression or function item has no table name and is typed as a variable
				// string, because no schema column describes it.
				FieldDefinition f = new FieldDefinition(col == null ? "" : table.name, displayName(c), col == null ? SqlTypes.TYPE_VAR_STRING : SqlTypes.toJdbcType(col.type));
				fields.add(f);
			}
		}
		List<String[]> out = new ArrayList<String[]>();
		// A query with an aggregate yields exactly one row, even when no rows matched.
		if (hasAggregate(q)) {
			String[] row = new String[items.size()];
			for (int i = 0; i < row.length; i++) row[i] = aggregate(items.get(i), table, rows);
			out.add(row);
		} else {
			for (Map<String, String> r : rows) {
				RowValues values = new RowValues(table, r);
				String[] row = new String[items.size()];
				// Each value is formatted for its column type before DISTINCT compares rows, so
				// the comparison is on the text that is returned.
				for (int i = 0; i < row.length; i++) row[i] = format(fields.get(i).getType(), RowEvaluator.evaluate(items.get(i), values));
				// DISTINCT scans every row kept so far, so the cost grows with the square of the
				// row count.
				if (q.distinct && containsRow(out, row)) continue;
				out.add(row);
			}
		}
		// OFFSET and LIMIT apply after sorting and projection: with 3 rows and OFFSET 5, from and
		// to are both 3 and the result is empty; a negative limit keeps every row after the
		// offset.
		int from = Math.min(q.offset, out.size());
		int to = q.limit < 0 ? out.size() : Math.min(out.size(), from + q.limit);
		return new ResultRows(fields, new ArrayList<String[]>(out.subList(from, to)), session.getSchema());
	}

	private static boolean containsRow(List<String[]> rows, String[] row) {
		// Arrays.equals treats two NULL cells as equal, so rows differing only by matching NULLs
		// count as duplicates.
		for (String[] r : rows) if (java.util.Arrays.equals(r, row)) return true;
		return false;
	}

	private static boolean hasAggregate(QueryTarget q) {
		for (ColumnInfo c : q.columns) if (c instanceof FunctionColumn && ((FunctionColumn) c).aggregate) return true;
		return false;
	}

	/** COUNT(*) counts the rows, COUNT(x) the rows where x is not NULL. */
	private String aggregate(ColumnInfo item, TableSchema table, List<Map<String, String>> rows) throws QbException {
		if (!(item instanceof FunctionColumn) || !((FunctionColumn) item).aggregate) {
			// A non-aggregate item in an aggregate query takes its value from the first row, or
			// NULL when there are none.
			return rows.isEmpty() ? null : RowEvaluator.evaluate(item, new RowValues(table, rows.get(0)));
		}
		FunctionColumn f = (FunctionColumn) item;
		int n = 0;
		for (Map<String, String> r : rows) {
			// Every aggregate function is counted this way: with no argument or *, each row
			// counts; otherwise a row counts only when its argument is not NULL, so 3 rows with
			// one NULL give "2".
			if (f.arguments.isEmpty() || f.arguments.get(0).kind == ColumnKind.Star || RowEvaluator.evaluate(f.arguments.get(0), new RowValues(table, r)) != null) n++;
		}
		return String.valueOf(n);
	}

	/** MySQL's text for a value of a column type. */
	private static String format(int type, String value) throws QbException {
		if (value == null) return null;
		// Any text that StringUtil.toBoolean does not accept as true gives "0", because the
		// fallback is false.
		if (type == SqlTypes.TYPE_TINY) return StringUtil.toBoolean(value, false) ? "1" : "0";
		if (type == SqlTypes.TYPE_DATETIME || type == SqlTypes.TYPE_DATE) {
			try {
				DateValue d = DateValue.parse(value);
				return type == SqlTypes.TYPE_DATE ? d.toDateString() : d.toDateTimeString();
			} catch (DataException e) {
				// A date that cannot be parsed is returned as the raw text instead of failing the
				// query.
				return value;
			}
		}
		return value;
	}

	/** Every column the statement names must be a column of the table. */
	private void checkColumns(QueryTarget q, TableSchema table) throws QbException {
		List<ColumnInfo> all = new ArrayList<ColumnInfo>(q.columns);
		// ORDER BY items are checked together with the select list, so sorting on an unknown
		// column also fails with 1054.
		all.addAll(q.orderBy);
		for (ColumnInfo c : all) checkColumn(c, table);
		checkCondition(q.where, table);
	}

	private void checkCondition(Condition c, TableSchema table) throws QbException {
		if (c instanceof LogicalCondition) {
			checkCondition(((LogicalCondition) c).left, table);
			checkCondition(((LogicalCondition) c).right, table);
		} else if (c instanceof Comparison) {
			Comparison cmp = (Comparison) c;
			// The left side of a comparison is taken to be a column; the right side is checked
			// only when it is a column too.
			checkColumn(((ColumnValue) cmp.left).column, table);
			if (cmp.right instanceof ColumnValue) checkColumn(((ColumnValue) cmp.right).column, table);
		}
	}

	private void checkColumn(ColumnInfo c, TableSchema table) throws QbException {
		// Names starting with @ are session variables and are never checked against the table.
		if (c.kind == ColumnKind.Column && !c.column.startsWith("@") && table.getColumn(c.column) == null) {
			throw new QbException("1054", Messages.format("Unknown column '{0}' in '{1}'", c.column, table.name));
		}
		// Function arguments and formula operands are checked recursively, so a nested unknown
		// column is also reported.
		if (c instanceof FunctionColumn) for (ColumnInfo a : ((FunctionColumn) c).arguments) checkColumn(a, table);
		if (c instanceof FormulaColumn) for (ColumnInfo a : ((FormulaColumn) c).operands) checkColumn(a, table);
	}

	/**
	 * Runs DESKTOPSEARCH, page after page (rows@next), and keeps the rows that meet the WHERE, up to
	 * the given number (-1 for all).
	 */
	private List<Map<String, String>> fetch(SqlStatement statement, TableSchema table, Condition where, int wanted) throws QbException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		ParamMap inputs = ParamMap.create();
		ColumnCondition id = QueryFilters.findCondition(statement.where, "id");
		// The id condition is read from the statement's full WHERE, and only a literal id is
		// passed; a parameterized one is left to the in-memory filter.
		if (id != null && !id.isParameter()) inputs.put("id", id.value);
		// with no WHERE left to apply, QuickBooks need not return more than the rows wanted
		if (where == null && wanted > 0 && !table.isLineItem()) inputs.put("maxresults", String.valueOf(wanted));
		// The nanoTime suffix keeps two fetches on the same connection from sharing a search name.
		String guid = "query-" + connection.getConnectionId() + "-" + System.nanoTime();
		while (true) {
			// A report table goes through DESKTOPEXECUTEREPORT instead of DESKTOPSEARCH, with the
			// same paging.
			List<ParamMap> page = run(table.isReport() ? "DESKTOPEXECUTEREPORT" : "DESKTOPSEARCH", table, inputs, statement, guid);
			String next = null;
			for (ParamMap r : page) {
				if (table.isReport() && "TitleData".equals(r.get("rowtype"))) continue; // the titles are the columns
				Map<String, String> values = values(r, table);
				// Only a row for which the WHERE yields TRUE is kept; FALSE and NULL both drop it.
				if (where == null || Boolean.TRUE.equals(where.evaluate(new RowValues(table, values)))) rows.add(values);
				// next ends up as the value on the page's last row that was not skipped, so that
				// row's marker decides whether another page follows.
				next = r.get("rows@next");
			}
			if (StringUtil.isEmpty(next)) break;
			// A whole page is added before this check, so rows can exceed wanted; the caller's
			// OFFSET/LIMIT trims the surplus.
			if (wanted >= 0 && rows.size() >= wanted) {
				closeSearch(guid);
				break;
			}
			// The marker goes into the same inputs, so the next request repeats the id and
			// maxresults of the first.
			inputs.put("rows@next", next);
		}
		return rows;
	}

	/** Closes the search kept open for the next page when no more rows are wanted (DESKTOPCLOSECONNECTION). */
	private void closeSearch(String guid) {
		ParamMap inputs = ParamMap.create();
		// The search is named by the same guid fetch passed as _hashcode.
		inputs.put("connectionid", guid);
		try {
			runOperation("DESKTOPCLOSECONNECTION", inputs, new HashMap<String, Object>());
		} catch (QbException e) {
			// the search ended by itself: nothing is left open
		}
	}

	/** The table's columns of an output row (output names may carry the "qb:" prefix). */
	private static Map<String, String> values(ParamMap r, TableSchema table) throws QbException {
		// A LinkedHashMap keeps the schema's column order, which the * expansion and report rows
		// depend on.
		Map<String, String> values = new LinkedHashMap<String, String>();
		int n = 0;
		for (TableSchema.Column c : table.getColumns()) {
			// a report's row: its row type, then column_value#1, #2 ... in the order of the columns
			String v = !table.isReport() ? r.get(c.name) : n++ == 0 ? r.get("rowtype") : r.getValue("column_value", n - 1);
			// Keys are lower-cased so lookups ignore case, and an empty output becomes NULL.
			values.put(c.name.toLowerCase(), v == null || v.isEmpty() ? null : v);
		}
		return values;
	}

	/** A row of a table as an EvalContext. */
	class RowValues implements EvalContext {
		private TableSchema table;
		private Map<String, String> values;

		RowValues(TableSchema table, Map<String, String> values) {
			this.table = table;
			this.values = values;
		}

		public boolean hasColumn(String name) {
			// Any @name counts as present, since it is resolved from the session instead of the
			// row.
			return values.containsKey(name.toLowerCase()) || name.startsWith("@");
		}

		public String getValue(String name) throws QbException {
			if (name.startsWith("@")) return new SessionValues().getValue(name);
			// Reading a column absent from the row fails with 1054 instead of returning NULL.
			if (!values.containsKey(name.toLowerCase())) throw new QbException("1054", Messages.format("Unknown column '{0}' in '{1}'", name, table.name));
			return values.get(name.toLowerCase());
		}

		public String callFunction(String name, String[] args) throws QbException {
			// Function calls go to the enclosing context, so a row expression uses the same
			// functions as the rest of the session.
			return TableContext.this.callFunction(name, args);
		}
	}

	// --- EXEC / CALL



	// --- INSERT, UPDATE, DELETE

	private Object insert(InsertStatement s, TableSchema table) throws QbException {
		if (s.select != null) return insertSelect(s, table);
		int affected = 0;
		String lastId = null;
		for (List<ColumnInfo> values : s.rows) {
			// The count is checked per row, so rows before a mismatched one have already been sent
			// to DESKTOPADD when error 1136 is raised.
			if (values.size() != s.columns.size()) throw new QbException("1136", Messages.get("Column count doesn't match value count"));
			ParamMap inputs = columnInputs(table, s.columns, values);
			List<ParamMap> rows = run("DESKTOPADD", table, inputs, s, "insert-" + System.nanoTime());
			affected++;
			// The id kept is from the last output row of the most recent insert that returned
			// rows.
			if (!rows.isEmpty()) lastId = rows.get(rows.size() - 1).get("id");
		}
		return new OkResult(affected, 0, 0, lastId == null ? null : Messages.format("Records: {0} Id: {1}", affected, lastId));
	}

	private Object update(UpdateStatement s, TableSchema table) throws QbException {
		// Each matched id gets its own DESKTOPUPDATE; the SET values are evaluated again for every
		// id.
		List<String> ids = matchingIds(s, table);
		for (String id : ids) {
			ParamMap inputs = columnInputs(table, s.columns, s.values);
			inputs.put("id", id);
			run("DESKTOPUPDATE", table, inputs, s, "update-" + System.nanoTime());
		}
		// Matched and changed are both reported as the number of ids, with no check of what
		// actually changed.
		return new OkResult(ids.size(), 0, 0, Messages.format("Rows matched: {0} Changed: {0} Warnings: 0", ids.size()));
	}

	private Object delete(DeleteStatement s, TableSchema table) throws QbException {
		List<String> ids = matchingIds(s, table);
		for (String id : ids) {
			ParamMap inputs = ParamMap.create();
			inputs.put("id", id);
			run("DESKTOPDELETE", table, inputs, s, "delete-" + System.nanoTime());
		}
		return new OkResult(ids.size(), 0, 0, null);
	}

	/** The ids the WHERE of an UPDATE or DELETE selects: given as Id = 'x', or found by a search. */
	private List<String> matchingIds(SqlStatement s, TableSchema table) throws QbException {
		List<String> ids = new ArrayList<String>();
		// Fast path: when the whole WHERE is a single id comparison with = or IN, the ids come
		// from its values with no search; WHERE Id IN ('1', '2') yields two ids and two
		// operations.
		if (s.where instanceof Comparison && ((Comparison) s.where).column.name.equalsIgnoreCase("id")) {
			Comparison c = (Comparison) s.where;
			if (c.operator.equals("=") || c.operator.equals("IN")) {
				List<Expression> values = c.values != null ? c.values : java.util.Arrays.asList(c.right);
				for (Expression e : values) ids.add(e.evaluate(new SessionValues()));
				return ids;
			}
		}
		// Any other condition needs a WHERE; a null WHERE never takes the fast path, since
		// instanceof is false for null.
		if (s.where == null) throw new QbException("1105", Messages.get("A WHERE clause is required to update or delete rows."));
		// The search reads every page (-1) and keeps the id of each row the WHERE accepts.
		for (Map<String, String> r : fetch(s, table, s.where, -1)) ids.add(r.get("id"));
		return ids;
	}

	/** The operation inputs of column = value pairs; a read-only or unknown column is an error. */
	private ParamMap columnInputs(TableSchema table, List<String> columns, List<ColumnInfo> values) throws QbException {
		ParamMap inputs = ParamMap.create();
		for (int i = 0; i < columns.size(); i++) {
			TableSchema.Column c = table.getColumn(columns.get(i));
			if (c == null) throw new QbException("1054", Messages.format("Unknown column '{0}' in '{1}'", columns.get(i), table.name));
			// id is exempt from the read-only check so it can still be given explicitly.
			if (c.readOnly && !c.name.equalsIgnoreCase("id")) throw new QbException("1105", Messages.format("The column {0} of {1} is read-only.", c.name, table.name));
			// Values are evaluated against the session only, with no current row.
			String value = RowEvaluator.evaluate(values.get(i), new SessionValues());
			// A NULL value is left out of the inputs instead of being sent.
			if (value != null) inputs.put(c.name.toLowerCase(), value);
		}
		return inputs;
	}

	// --- stored procedures (EXEC / CALL)

	/**
	 * EXEC/CALL: CreateReportSchema makes a report table (DESKTOPCREATEREPORTSCHEMA); a report (EXEC
	 * GeneralDetailReport ...) gives its rows (DESKTOPEXECUTEREPORT); a stored procedure (GetDeleted,
	 * ListMerge, TestConnection, CloseConnection) runs through DESKTOPEXECUTESTOREDPROCEDURE. Named
	 * arguments (@name = value) are inputs of that name; positional ones take the stored procedure's
	 * parameter names in order. Each value of an output of several values is a column name#n.
	 */
	private Object procedure(CommandStatement c) throws QbException {
		// A null result means the name is not a known stored procedure; names ending in ! mark
		// required parameters, and the ! is stripped for the input name.
		String[] declared = Helper.procedureParameters(c.procedureName);
		ParamMap inputs = ParamMap.create();
		String operation;
		// CreateReportSchema is checked before reports and reports before stored procedures, so a
		// name matching more than one takes the first operation.
		if (c.procedureName.equalsIgnoreCase("CreateReportSchema")) {
			operation = "DESKTOPCREATEREPORTSCHEMA";
		} else if (ExecuteReportOperation.isReport(c.procedureName)) {
			operation = "DESKTOPEXECUTEREPORT";
			inputs.put("reportname", c.procedureName);
		} else if (declared != null) {
			operation = "DESKTOPEXECUTESTOREDPROCEDURE";
			inputs.put("procedurename", c.procedureName);
		} else {
			throw new QbException("1305", Messages.format("PROCEDURE {0}.{1} does not exist", session.getSchema(), c.procedureName));
		}
		for (int i = 0; i < c.arguments.size(); i++) {
			String name = c.argumentNames.get(i);
			// A positional argument beyond the declared parameters fails with 1318; a named
			// argument goes in under its own name without any check.
			if (name == null && (declared == null || i >= declared.length)) {
				throw new QbException("1318", Messages.format("Incorrect number of arguments for PROCEDURE {0}; expected {1}, got {2}", c.procedureName,
						declared == null ? 0 : declared.length, c.arguments.size()));
			}
			inputs.put(name == null ? declared[i].replace("!", "") : name, RowEvaluator.evaluate(c.arguments.get(i), new SessionValues()));
		}
		// Required parameters are checked only after every argument is read, so a required one may
		// be given by name or by position.
		for (String d : declared == null ? new String[0] : declared) {
			if (d.endsWith("!") && StringUtil.isEmpty(inputs.get(d.replace("!", "")))) {
				throw new QbException("1318", Messages.format("The parameter {0} of PROCEDURE {1} is required.", d.replace("!", ""), c.procedureName));
			}
		}
		List<ParamMap> rows = run(operation, null, inputs, c, "exec-" + System.nanoTime());
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (ParamMap r : rows) {
			// Names with '@' are left out; any prefix through ':' is stripped, so qb:Name and Name
			// merge, each name keeping the largest value count seen in any row.
			for (String n : r.getNames()) if (n.indexOf('@') < 0) counts.merge(n.substring(n.indexOf(':') + 1), r.getCount(n), Math::max);
		}
		List<String> names = new ArrayList<String>(); // the outputs of one value first
		for (Map.Entry<String, Integer> e : counts.entrySet()) if (e.getValue() == 1) names.add(e.getKey());
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			// The count > 1 test keeps single-valued outputs from being listed twice; outputs Id
			// (1 value) and Line (3 values) give the columns Id, Line#1, Line#2, Line#3.
			for (int i = 1; i <= e.getValue() && e.getValue() > 1; i++) names.add(e.getKey() + "#" + i);
		}
		// When the procedure returns no outputs, the result is an OK packet instead of an empty
		// row set.
		if (names.isEmpty()) return new OkResult();
		List<String[]> out = new ArrayList<String[]>();
		for (ParamMap r : rows) {
			String[] row = new String[names.size()];
			for (int i = 0; i < row.length; i++) {
				int hash = names.get(i).lastIndexOf('#');
				// A #n column reads value n of the base output; a plain column reads its single
				// value.
				row[i] = hash < 0 ? r.get(names.get(i)) : r.getValue(names.get(i).substring(0, hash), Integer.parseInt(names.get(i).substring(hash + 1)));
			}
			out.add(row);
		}
		return result(names.toArray(new String[0]), null, out);
	}

	// --- the metadata tables

	/** SELECT on a sys_* table: its rows from MetadataQueryExecutor, then WHERE, ORDER BY and the select list. */
	private Object systemSelect(QueryTarget q) throws QbException {
		ParsedStatement parsed = new ParsedStatement();
		parsed.statement = q;
		MemoryResultSet result;
		try {
			// A QbException passes through unchanged; any other failure is wrapped in a new one.
			result = (MemoryResultSet) new MetadataQueryExecutor(new MetadataProvider("def", session.getSchema(), new SessionValues())).executeQuery(parsed, parameters());
		} catch (QbException e) {
			throw e;
		} catch (Exception e) {
			throw new QbException(e);
		}
		List<TableSchema.Column> columns = new ArrayList<TableSchema.Column>();
		for (ResultColumn c : result.getColumns()) {
			// Each result column's SQL type is mapped to an int, boolean or string column, so
			// comparisons and formatting work as they do on ordinary tables.
			columns.add(new TableSchema.Column(c.name, c.sqlType == java.sql.Types.INTEGER ? "int" : c.sqlType == java.sql.Types.BOOLEAN ? "boolean" : "string", true, false));
		}
		// The transient schema lets checkColumns, RowValues and the second select treat the
		// metadata rows like any other table.
		TableSchema table = TableSchema.system(q.tableName.toLowerCase(), columns);
		checkColumns(q, table);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ResultRow r : result.rows) {
			Map<String, String> values = values(r, table);
			// No search is involved, so the whole WHERE is applied here in memory.
			if (q.where == null || Boolean.TRUE.equals(q.where.evaluate(new RowValues(table, values)))) rows.add(values);
		}
		return select(q, table, rows);
	}

	// --- temporary tables (Table#TEMP) and bulk inserts from them

	private static boolean isTemp(String table) {
		// The #TEMP suffix is matched in any case, and a null name is not temporary.
		return table != null && table.toUpperCase().endsWith("#TEMP");
	}

	/** INSERT INTO Table#TEMP: the rows are kept by the connection, with the columns of Table. */
	private Object insertTemp(InsertStatement s) throws QbException {
		// The five characters of #TEMP are stripped to find the base table: Customer#TEMP becomes
		// Customer.
		String base = s.tableName.substring(0, s.tableName.length() - 5);
		TableSchema table = TableSchema.find(base);
		if (table == null) return noSuchTable(base);
		if (s.select != null) return ErrorResponse.NOT_SUPPORTED.withMessage(Messages.get("A temporary table is filled with INSERT ... VALUES."));
		// Rows are keyed by the lower-cased full name, suffix included, and each INSERT appends to
		// the same list.
		List<ParamMap> rows = connection.getTempTables().computeIfAbsent(s.tableName.toLowerCase(), k -> new ArrayList<ParamMap>());
		for (List<ColumnInfo> values : s.rows) {
			if (values.size() != s.columns.size()) throw new QbException("1136", Messages.get("Column count doesn't match value count"));
			ParamMap row = ParamMap.create();
			for (int i = 0; i < values.size(); i++) {
				TableSchema.Column c = table.getColumn(s.columns.get(i));
				// Columns are checked against the base table, but the error names the temp table
				// the statement used.
				if (c == null) throw new QbException("1054", Messages.format("Unknown column '{0}' in '{1}'", s.columns.get(i), s.tableName));
				row.put(c.name.toLowerCase(), RowEvaluator.evaluate(values.get(i), new SessionValues()));
			}
			rows.add(row);
		}
		// The count reports the rows added by this statement, not the total held in the temp
		// table.
		return new OkResult(s.rows.size(), 0, 0, null);
	}

	/**
	 * INSERT INTO table [(columns)] SELECT ... FROM Table#TEMP: DESKTOPADD reads the temp table's rows
	 * (the _query object's TempSelectTable) and inserts them at once; the temp table is then gone.
	 */
	private Object insertSelect(InsertStatement s, TableSchema table) throws QbException {
		QueryTarget select = s.select;
		// Only a whole temp table is accepted, so a SELECT with a WHERE or from an ordinary table
		// returns NOT_SUPPORTED.
		if (!isTemp(select.tableName) || select.where != null) {
			return ErrorResponse.NOT_SUPPORTED.withMessage(Messages.get("INSERT ... SELECT is only supported from a whole temporary table (Table#TEMP)."));
		}
		// The same lower-cased key as insertTemp, so the lookup ignores case.
		List<ParamMap> rows = connection.getTempTables().get(select.tableName.toLowerCase());
		if (rows == null) return noSuchTable(select.tableName);
		boolean star = select.columns.size() == 1 && select.columns.get(0).kind == ColumnKind.Star;
		// Projection is needed unless it is SELECT * with no INSERT column list; with SELECT * and
		// INSERT columns (Name, Phone), each row keeps only those two columns.
		if (!star || !s.columns.isEmpty()) {
			// the selected columns, under the names of the INSERT's column list
			List<ParamMap> projected = new ArrayList<ParamMap>();
			for (ParamMap row : rows) {
				ParamMap p = ParamMap.create();
				// The selected columns pair up by position with the INSERT's list; with *, the
				// INSERT's columns are read under their own names.
				for (int i = 0; i < (star ? s.columns.size() : select.columns.size()); i++) {
					String from = star ? s.columns.get(i) : select.columns.get(i).column;
					String to = s.columns.isEmpty() ? from : s.columns.get(i);
					if (table.getColumn(to) == null) throw new QbException("1054", Messages.format("Unknown column '{0}' in '{1}'", to, table.name));
					p.put(to.toLowerCase(), row.get(from));
				}
				projected.add(p);
			}
			// The projected rows replace the temp table's contents so that DESKTOPADD reads them
			// under the target's column names.
			connection.getTempTables().put(select.tableName.toLowerCase(), projected);
		}
		// The count is the number of temp rows, which projection leaves unchanged.
		int count = rows.size();
		// No column inputs are passed; the rows are read through TempSelectTable, which run sets
		// for an INSERT with a SELECT.
		List<ParamMap> out = run("DESKTOPADD", table, ParamMap.create(), s, "insert-" + System.nanoTime());
		String lastId = out.isEmpty() ? null : out.get(out.size() - 1).get("id");
		return new OkResult(count, 0, 0, lastId == null ? null : Messages.format("Records: {0} Id: {1}", count, lastId));
	}
}
