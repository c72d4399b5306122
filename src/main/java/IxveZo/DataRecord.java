package IxveZo;

/**
 * An item as a record handed to a listener (see ParamMap); it is its own row.
 */
public class DataRecord extends ResultRow implements RowSource, ResultRowSource {
	public DataRecord getRow() {
		return this;
	}
}
