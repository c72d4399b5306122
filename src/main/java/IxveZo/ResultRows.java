package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * A result set: column definitions and rows of text values (null for SQL NULL), read by index
 * or with a cursor (row -1 is the cursor's row).
 */
class ResultRows {
	private List<FieldDefinition> columns;
	private List<String[]> rows;
	private String schemaName;
	private boolean binary;
	private int cursor = -1;

	public ResultRows(List<FieldDefinition> columns, List<String[]> rows, String schemaName) {
		this.columns = columns;
		this.rows = rows == null ? new ArrayList<String[]>() : rows;
		this.schemaName = schemaName;
	}

	public int getColumnCount() { return columns.size(); }
	public FieldDefinition getColumn(int i) { return columns.get(i); }
	public String getSchemaName() { return schemaName; }
	public boolean isStreaming() { return binary; }
	public int getRowCount() { return rows.size(); }
	public List<String[]> getRows() { return rows; }
	public boolean isBinary() { return binary; }

	/** Rows of a prepared statement go out in the binary protocol, read with the cursor. */
	public void setBinary(boolean binary) {
		this.binary = binary;
	}

	public boolean next() {
		return ++cursor < rows.size();
	}

	public String getValue(int row, int col) {
		return rows.get(row < 0 ? cursor : row)[col];
	}

	public void close() {
		cursor = rows.size();
	}
}
