package IxveZo;

import java.util.Vector;

/**
 * A function call in a select list or condition: the function name and its arguments.
 */
class FunctionColumn extends ColumnInfo {
	public String name;
	public Vector<ColumnInfo> arguments = new Vector<ColumnInfo>();
	/** COUNT(*) and the other aggregates over all rows. */
	public boolean aggregate;

	public FunctionColumn(String name, String text) {
		super(text);
		this.name = name;
		kind = ColumnKind.Function;
	}
}
