/*
 * Column list for the rows that describe procedure parameters, built by SchemaColumns.columns from
 * names, some with a ":type" suffix such as Direction:int.
 */
package IxveZo;

import java.util.List;

/**
 * The columns of sys_procedureparameters.
 */
class ProcedureSchema {
	static final List<MetadataRow> PARAMETER_COLUMNS = SchemaColumns.columns("CatalogName", "SchemaName", "ProcedureName", "ColumnName", "Direction:int",
			"DataTypeName", "DataType:int", "IsNullable:boolean", "IsRequired:boolean", "Ordinal:int", "Description");
}
