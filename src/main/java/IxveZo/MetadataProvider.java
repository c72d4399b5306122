/*
 * Builds the rows of the metadata tables: tables and views from TableSchema, their columns and key
 * columns, and procedures and their parameters from Helper. Every row starts from row(), which
 * stamps the catalog and schema given at construction before the row's own fields. A null or empty
 * name filter in tables and getProcedures matches every entry; other names match without regard to
 * case.
 */
package IxveZo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rows of the metadata tables, from the table schema (tables.conf) and the stored procedures:
 * tables (with a writable column) and views (read-only, such as report tables), their columns and key columns,
 * the procedures and their parameters. metadataContext evaluates a WHERE that names no column.
 */
class MetadataProvider {
	/**
	 * Captures the text of the first desc attribute up to the next quote: desc='Lists items' gives
	 * "Lists items".
	 */
	private static final Pattern DESC = Pattern.compile("desc=['\"]([^'\"]*)");
	EvalContext metadataContext;
	private final String catalog;
	private final String schema;

	MetadataProvider(String catalog, String schema, EvalContext metadataContext) {
		this.catalog = catalog;
		this.schema = schema;
		this.metadataContext = metadataContext;
	}

	/**
	 * Pairs alternate name and value, so their count must be even; later pairs overwrite the
	 * catalog and schema if they reuse those names.
	 */
	private MetadataRow row(String... pairs) {
		MetadataRow r = (MetadataRow) ParamMap.create();
		r.put("CatalogName", catalog);
		r.put("SchemaName", schema);
		for (int i = 0; i < pairs.length; i += 2) r.put(pairs[i], pairs[i + 1]);
		return r;
	}

	private List<MetadataRow> tables(String name, boolean views) throws QbException {
		List<MetadataRow> rows = new ArrayList<MetadataRow>();
		for (TableSchema t : TableSchema.all()) {
			if (!StringUtil.isEmpty(name) && !t.name.equalsIgnoreCase(name)) continue;
			// A table is a view when all its columns are read-only, so a table with no columns is
			// also listed as a view.
			boolean readOnly = true;
			for (TableSchema.Column c : t.getColumns()) readOnly &= c.readOnly;
			if (readOnly != views) continue;
			rows.add(row("TableName", t.name, "TableType", views ? "VIEW" : "TABLE", "Description", describe(t), "IsUpdateable", String.valueOf(!views)));
		}
		return rows;
	}

	private static String describe(TableSchema t) {
		String e = t.inputs.get("entityname");
		// For a line-item table with entityname Invoice and linekey InvoiceLine, this gives "The
		// lines (InvoiceLine) of the QuickBooks Invoice objects."
		return t.isLineItem() ? "The lines (" + t.inputs.get("linekey") + ") of the QuickBooks " + e + " objects." : "The QuickBooks " + e + " objects (" + t.getType() + ").";
	}

	List<MetadataRow> getTables(String name) throws QbException {
		return tables(name, false);
	}

	List<MetadataRow> getViews(String name) throws QbException {
		return tables(name, true);
	}

	List<MetadataRow> getColumns(String table, MetadataQueryExecutor.SchemaType type) throws QbException {
		List<MetadataRow> rows = new ArrayList<MetadataRow>();
		TableSchema t = TableSchema.find(table);
		if (t == null) return rows;
		// Ordinal follows the schema's column order and starts at 1.
		int ordinal = 0;
		for (TableSchema.Column c : t.getColumns()) {
			int[] size = new int[2];
			// Only a column named id, in any case, is a key; string columns report a length of
			// 2000 and all others 0.
			rows.add(row("TableName", t.name, "ColumnName", c.name, "DataTypeName", SqlTypes.toSqlTypeNameWithSize(c.type, size).toLowerCase(),
					"DataType", String.valueOf(jdbcType(c.type)), "Length", c.type.equals("string") ? "2000" : "0", "IsNullable", "true",
					"IsKey", String.valueOf(c.name.equalsIgnoreCase("id")), "IsReadOnly", String.valueOf(c.readOnly), "Ordinal", String.valueOf(++ordinal),
					"Description", c.list ? "A value of each line." : ""));
		}
		return rows;
	}

	/** The java.sql.Types type of a column type of the schema. */
	static int jdbcType(String type) {
		// A null type throws NullPointerException, and any unlisted type is reported as VARCHAR.
		switch (type) {
		case "int": return java.sql.Types.INTEGER;
		case "decimal": return java.sql.Types.DECIMAL;
		case "double": return java.sql.Types.DOUBLE;
		case "date": return java.sql.Types.DATE;
		case "datetime": return java.sql.Types.TIMESTAMP;
		case "boolean": return java.sql.Types.BOOLEAN;
		default: return java.sql.Types.VARCHAR;
		}
	}

	/** The id of a table, and for a line-item table the id of its parent transaction (an @extra column ending in Id). */
	List<MetadataRow> getKeyColumns(String table, MetadataQueryExecutor.SchemaType type) throws QbException {
		List<MetadataRow> rows = new ArrayList<MetadataRow>();
		TableSchema t = TableSchema.find(table);
		if (t == null) return rows;
		if (t.getColumn("id") != null) rows.add(row("TableName", t.name, "ColumnName", "id", "IsKey", "true", "IsForeignKey", "false"));
		// Foreign keys are only looked for on line-item tables that declare an extra directive;
		// otherwise at most the id row is returned.
		if (!t.isLineItem() || t.directive("extra") == null) return rows;
		// The first non-line-item table with the same entityname is taken as the parent, and the
		// break stops after it; with no such table, no foreign keys are added.
		for (TableSchema parent : TableSchema.all()) {
			if (parent.isLineItem() || !StringUtil.equalsIgnoreCase(parent.inputs.get("entityname"), t.inputs.get("entityname"))) continue;
			// Of the comma-separated extra names, only those ending in "Id" become foreign keys to
			// the parent's id column.
			for (String n : t.directive("extra").split("\\s*,\\s*")) {
				if (n.endsWith("Id")) rows.add(row("TableName", t.name, "ColumnName", n, "IsKey", "false", "IsForeignKey", "true", "ReferencedTableName", parent.name,
						"ReferencedColumnName", "id"));
			}
			break;
		}
		return rows;
	}

	List<MetadataRow> getProcedures(String name) throws QbException {
		List<MetadataRow> rows = new ArrayList<MetadataRow>();
		for (String p : Helper.procedures()) {
			if (!StringUtil.isEmpty(name) && !p.equalsIgnoreCase(name)) continue;
			Matcher m = DESC.matcher(Helper.lookup(p).getInfo());
			rows.add(row("ProcedureName", p, "Description", m.find() ? m.group(1) : "", "ProcedureType", "PROCEDURE"));
		}
		return rows;
	}

	List<MetadataRow> getProcedureParameters(String name) throws QbException {
		List<MetadataRow> rows = new ArrayList<MetadataRow>();
		String[] params = Helper.procedureParameters(name);
		if (params == null) return rows;
		// The procedure name is taken as Helper lists it, so rows keep its own case rather than
		// the caller's.
		String procedure = Helper.procedures().stream().filter(name::equalsIgnoreCase).findFirst().get();
		String info = Helper.lookup(procedure).getInfo();
		for (int i = 0; i < params.length; i++) {
			// A trailing "!" marks a required parameter: "Account!" gives ColumnName Account,
			// IsNullable false and IsRequired true.
			String p = params[i].replace("!", "");
			// The name must be followed by a quote or whitespace, so a parameter Id does not pick
			// up the desc of an input named IdList.
			Matcher m = Pattern.compile("<input\\s+name=['\"]?" + Pattern.quote(p) + "['\"\\s][^>]*desc=['\"]([^'\"]*)").matcher(info);
			rows.add(row("ProcedureName", procedure, "ColumnName", p, "Direction", "1", "DataTypeName", "varchar", "DataType", String.valueOf(java.sql.Types.VARCHAR),
					"IsNullable", String.valueOf(!params[i].endsWith("!")), "IsRequired", String.valueOf(params[i].endsWith("!")), "Ordinal", String.valueOf(i + 1),
					"Description", m.find() ? m.group(1) : ""));
		}
		return rows;
	}
}
