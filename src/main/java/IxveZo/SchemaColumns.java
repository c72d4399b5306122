package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of the metadata tables (sys_tables and sys_views, sys_tablecolumns and
 * sys_viewcolumns, sys_keycolumns, sys_procedures), each a row with its columnname and datatype,
 * and the dataset (the table) a name stands for.
 */
class SchemaColumns {
	static final List<MetadataRow> TABLE_COLUMNS = columns("CatalogName", "SchemaName", "TableName", "TableType", "Description", "IsUpdateable:boolean");
	static final List<MetadataRow> COLUMN_COLUMNS = columns("CatalogName", "SchemaName", "TableName", "ColumnName", "DataTypeName", "DataType:int", "Length:int",
			"IsNullable:boolean", "IsKey:boolean", "IsReadOnly:boolean", "Ordinal:int", "Description");
	static final List<MetadataRow> KEY_COLUMNS = columns("CatalogName", "SchemaName", "TableName", "ColumnName", "IsKey:boolean", "IsForeignKey:boolean",
			"ReferencedTableName", "ReferencedColumnName");
	static final List<MetadataRow> PROCEDURE_COLUMNS = columns("CatalogName", "SchemaName", "ProcedureName", "Description", "ProcedureType");

	/** Column rows from "Name" or "Name:type" (string when no type is given). */
	static List<MetadataRow> columns(String... specs) {
		List<MetadataRow> list = new ArrayList<MetadataRow>();
		for (String spec : specs) {
			MetadataRow row = (MetadataRow) ParamMap.create();
			int colon = spec.indexOf(':');
			row.put("columnname", colon < 0 ? spec : spec.substring(0, colon));
			row.put("datatype", colon < 0 ? "string" : spec.substring(colon + 1));
			list.add(row);
		}
		return list;
	}

	/** The name of the table the name stands for (any case), or "" when there is none. */
	static String resolveDataset(String name) {
		TableSchema t = StringUtil.isEmpty(name) ? null : TableSchema.find(name);
		return t == null ? "" : t.name;
	}
}
