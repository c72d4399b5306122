package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the values of one cell of a result (column, row and column index) with the column's
 * type and date format, for the object the results go to.
 */
abstract class CollectorBase {
	protected final Object parentForResults;
	protected final String column, dataType, dateTimeFormat, dateTimeKind;
	protected final int columnID, row, col;
	protected final List<CollectedValue> items = new ArrayList<CollectedValue>();

	CollectorBase(Object parentForResults, String column, String dataType, String dateTimeFormat, String dateTimeKind, int columnID, int row, int col) {
		this.parentForResults = parentForResults;
		this.column = column;
		this.dataType = dataType;
		this.dateTimeFormat = dateTimeFormat;
		this.dateTimeKind = dateTimeKind;
		this.columnID = columnID;
		this.row = row;
		this.col = col;
	}

	public abstract void addValue(String value);
}
