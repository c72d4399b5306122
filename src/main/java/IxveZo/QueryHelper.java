package IxveZo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * Helpers of the metadata queries and of the procedures forwarded to a provider connection:
 * the "column = value" of a WHERE and its parameter, opening a connection, running a procedure
 * with the param:* inputs of a request, and copying its rows to the request's output.
 */
class QueryHelper extends QueryFilters {
	/** The parameter of that name (with or without its @). */
	static QueryParameter findParameter(List<QueryParameter> parameters, String name) {
		if (parameters == null || name == null) return null;
		String n = name.startsWith("@") ? name.substring(1) : name;
		for (QueryParameter p : parameters) {
			String pn = p.name.startsWith("@") ? p.name.substring(1) : p.name;
			if (pn.equalsIgnoreCase(n)) return p;
		}
		return null;
	}

	/** A new connection from a connection string (connect() opens it). */
	static QbConnection openConnection(String connectionString) {
		return new QbConnection(connectionString, false);
	}

	/** The open connection the request runs on. */
	static QbConnection connectionFor(RequestParams params) throws QbException {
		return new QbConnection(RequestUtil.connection(params).get("conn"), true);
	}

	/** The procedure's arguments: the request's param:name inputs, by name. */
	static ParamMap queryArguments(RequestParams params) {
		ParamMap args = ParamMap.create();
		for (String n : params.getParams().getNames()) {
			if (n.toLowerCase().startsWith("param:")) args.put(n.substring(6), params.getParams().get(n));
		}
		return args;
	}

	/** Runs a command on the connection; kind 4 is a stored procedure, the only kind a connection runs. */
	static QueryResult execute(QbConnection connection, String command, Object arguments, int kind) throws QbException {
		if (kind != 4) throw new QbException("1235", Messages.format("Only stored procedures can be run here, not {0}.", command));
		return connection.executeProcedure(command, (ParamMap) arguments);
	}

	/** Writes every row of the result to the request's output. */
	static void copyResults(QueryResult result, RequestParams params) throws QbException {
		try {
			ResultSetMetaData meta = result.getMetaData();
			while (result.next()) {
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					if (result.getString(i) != null) params.setOutput(meta.getColumnName(i), result.getString(i));
				}
				params.endRow();
			}
		} catch (SQLException e) {
			throw new QbException(e);
		}
	}
}
