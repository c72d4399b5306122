package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result set of a metadata table: its rows under the columns that describe it (the key
 * columns' when none are given).
 */
class MetadataResults {
	static QueryResult build(List<MetadataRow> rows, List<MetadataRow> columns, MetadataProvider provider) throws QbException {
		List<MetadataRow> cols = columns == null ? SchemaColumns.KEY_COLUMNS : columns;
		ResultColumn[] result = new ResultColumn[cols.size()];
		for (int i = 0; i < result.length; i++) {
			String type = cols.get(i).getString("datatype");
			result[i] = new ResultColumn(cols.get(i).getString("columnname"), 255, type.equals("int") ? java.sql.Types.INTEGER
					: type.equals("boolean") ? java.sql.Types.BOOLEAN : java.sql.Types.VARCHAR);
		}
		return new MemoryResultSet(result, rows == null ? new ArrayList<ResultRow>() : new ArrayList<ResultRow>(rows));
	}
}
