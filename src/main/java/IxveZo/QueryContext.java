package IxveZo;

import java.util.List;

/**
 * What a query filter reads: the statement (its SELECT, or the UPDATE/DELETE with its WHERE), the
 * parameter values, the column rows of the table and the connection's properties.
 */
public class QueryContext {
	public Request request;
	public List<QueryParameter> params;
	public List<MetadataRow> rows;
	public Metadata metadata;
	private ParamMap tableInfo;

	public QueryContext(SqlStatement statement, List<QueryParameter> params, List<MetadataRow> rows, ParamMap connection, String table) {
		this.request = new Request(statement);
		this.params = params;
		this.rows = rows;
		this.metadata = new Metadata(connection);
		this.tableInfo = ParamMap.create();
		tableInfo.put("tablename", table);
	}

	/** The table's item: its "tablename". */
	public ParamMap getTableInfo(boolean load) {
		return tableInfo;
	}

	/** The statement a filter reads. */
	public static class Request {
		private SqlStatement statement;

		Request(SqlStatement statement) {
			this.statement = statement;
		}

		/** The SELECT, or null for another statement. */
		public QueryTarget getSelect() {
			return statement instanceof QueryTarget ? (QueryTarget) statement : null;
		}

		public SqlStatement getStatement() {
			return statement;
		}
	}

	/** The connection's properties ("" for one that is not set). */
	public static class Metadata {
		private ParamMap properties;

		Metadata(ParamMap properties) {
			this.properties = properties;
		}

		public String getProperty(String name) {
			String v = properties.get(name);
			return v == null ? "" : v;
		}
	}
}
