package IxveZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A connection to the provider itself (its tables and procedures), made from a connection string
 * (URL=...;QBXMLVersion=...): it runs the provider's procedures, such as getdeleted (the rows of
 * a table deleted in QuickBooks since a date, through DESKTOPGETDELETED), and keeps whether the
 * last one read each table.
 */
class QbConnection {
	private final String connectionString;
	private boolean connected;
	private final Map<String, Boolean> tables = new HashMap<String, Boolean>();

	QbConnection(String connectionString, boolean connected) {
		this.connectionString = connectionString == null ? "" : connectionString;
		this.connected = connected;
	}

	/** Checks the connection string: it must name the URL QuickBooks is reached at. */
	void connect() throws QbException {
		TransactionContext c = new TransactionContext();
		c.setConnectionString(connectionString);
		c.checkUrl();
		connected = true;
	}

	void disconnect() {
		connected = false;
	}

	/** Records whether a procedure could read the table. */
	void markTable(String table, boolean ok) {
		tables.put(table == null ? "" : table.toLowerCase(), ok);
	}

	/** The connection's properties, with the whole string as "conn". */
	ParamMap properties() {
		TransactionContext c = new TransactionContext();
		c.setConnectionString(connectionString);
		ParamMap p = ParamMap.create();
		for (Map.Entry<String, String> e : c.properties.entrySet()) p.put(e.getKey().replace(" ", ""), e.getValue());
		p.put("conn", connectionString);
		return p;
	}

	/** Runs a procedure of the provider with its arguments and returns its rows. */
	QueryResult executeProcedure(String name, ParamMap args) throws QbException {
		if (!connected) throw new QbException("rsb:connection", Messages.get("The connection is not open."));
		if (!"getdeleted".equalsIgnoreCase(name)) throw new QbException("1305", Messages.format("PROCEDURE {0} does not exist", name));
		TableSchema table = TableSchema.find(args.get("table"));
		if (table == null) throw new QbException("1146", Messages.format("Table '{0}' doesn't exist", args.get("table")));
		ParamMap inputs = ParamMap.create();
		inputs.copyFrom(table.inputs);
		for (String n : args.getNames()) if (!n.equalsIgnoreCase("table")) inputs.put(n, args.get(n));
		ParamMap query = ParamMap.create();
		query.put("table", table.name);
		Map<String, Object> services = new HashMap<String, Object>();
		services.put("language.service", new LanguageObjects(query, properties(), new Hashtable<String, List<ParamMap>>()));
		return result(TableContext.runOperation("DESKTOPGETDELETED", inputs, services));
	}

	/** Rows of output items as a result set: the columns are their names (without the namespace prefix), in order. */
	static MemoryResultSet result(List<ParamMap> items) {
		List<String> names = new ArrayList<String>();
		List<ResultRow> rows = new ArrayList<ResultRow>();
		for (ParamMap item : items) {
			ResultRow row = (ResultRow) ParamMap.create();
			for (String n : item.getNames()) {
				String name = n.substring(n.indexOf(':') + 1);
				if (name.indexOf('@') >= 0) continue;
				if (!names.stream().anyMatch(name::equalsIgnoreCase)) names.add(name);
				if (row.get(name) == null) row.put(name, item.get(n));
			}
			rows.add(row);
		}
		ResultColumn[] columns = new ResultColumn[names.size()];
		for (int i = 0; i < columns.length; i++) columns[i] = new ResultColumn(names.get(i), 2000, java.sql.Types.VARCHAR);
		return new MemoryResultSet(columns, rows);
	}
}
