/*
 * Holds a prepared statement's id and its parameter and column definitions. The given lists are
 * stored as they are, the counts are their sizes, and the indexed getters go straight to list.get.
 */
package IxveZo;

import java.util.List;

/**
 * The answer to COM_STMT_PREPARE: the statement id, its parameters and its result columns.
 */
class PrepareResult {
	private int statementId;
	private List<FieldDefinition> parameters;
	private List<FieldDefinition> columns;

	public PrepareResult(int statementId, List<FieldDefinition> parameters, List<FieldDefinition> columns) {
		this.statementId = statementId;
		this.parameters = parameters;
		this.columns = columns;
	}

	public int getStatementId() { return statementId; }
	public int getColumnCount() { return columns.size(); }
	public int getParameterCount() { return parameters.size(); }
	public FieldDefinition getParameter(int i) { return parameters.get(i); }
	public FieldDefinition getColumn(int i) { return columns.get(i); }
}
