package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes in-memory result sets from values given row after row.
 */
class ResultSetFactory {
	/**
	 * @param values  the values, row by row (as many per row as there are columns)
	 * @param columns the columns
	 * @param owner   what the result belongs to (not used for reading)
	 */
	static MemoryResultSet create(String[] values, ResultColumn[] columns, Object owner) throws QbException {
		if (columns.length == 0 || values.length % columns.length != 0) {
			throw new QbException("1136", Messages.format("{0} values do not make rows of {1} columns.", values.length, columns.length));
		}
		List<ResultRow> rows = new ArrayList<ResultRow>();
		for (int i = 0; i < values.length; i += columns.length) {
			ResultRow row = (ResultRow) ParamMap.create();
			for (int j = 0; j < columns.length; j++) row.put(columns[j].name, values[i + j]);
			rows.add(row);
		}
		return new MemoryResultSet(columns, rows);
	}
}
