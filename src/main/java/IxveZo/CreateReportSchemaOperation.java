package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * DESKTOPCREATEREPORTSCHEMA: defines a table whose rows are a report: its name, the report
 * (reportname, e.g. GeneralDetailReport) and the report's inputs, which SELECT on the table runs
 * with DESKTOPEXECUTEREPORT. The report is run once for its column titles and data types, which
 * become the table's columns after RowType; the schema is the template CreateSimpleReportSchema.RSB
 * filled in.
 */
public class CreateReportSchemaOperation implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Creates a table for a QuickBooks report.'>"
				+ "<input name='tablename' desc='The name of the new table.' required='true' />"
				+ "<input name='reportname' desc='The report, for example GeneralDetailReport.' required='true' />"
				+ "<input name='*' desc='The inputs of the report.' />"
				+ "<output name='tablename' desc='The table created.' />"
				+ "<output name='columns' desc='The columns of the table.' />"
				+ "</rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		String table = params.getValue("tablename");
		String report = params.getValue("reportname");
		// The table name is put into the schema text as is, so only letters, digits and _ are
		// allowed.
		if (StringUtil.isEmpty(table) || !table.matches("\\w+")) throw new ValidationException("The name of the table must be given, in letters, digits and _.");
		if (!ExecuteReportOperation.isReport(report)) throw new ValidationException(Messages.format("The report '{0}' is not known.", report));
		StringBuilder inputs = new StringBuilder();
		for (String name : params.getParams().getNames()) {
			if (name.equalsIgnoreCase("tablename") || name.equalsIgnoreCase("reportname")) continue;
			String value = params.getParams().get(name);
			// Each input becomes one "name = value" line of the template, so a line break in a
			// name or value would start a new input.
			if (name.indexOf('\n') >= 0 || name.indexOf('\r') >= 0) throw new ValidationException("The name of an input cannot hold a line break.");
			if (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) throw new ValidationException(Messages.format("The input {0} cannot hold a line break.", name));
			inputs.append(name.toLowerCase()).append(" = ").append(value).append('\n');
		}
		// the report's columns: the titles and data types of its title row
		ParamMap run = ParamMap.create();
		run.copyFrom(params.getParams());
		RequestUtil.applyParams(params, run);
		List<String> names = new ArrayList<String>(), columns = new ArrayList<String>();
		names.add("RowType");
		columns.add("RowType");
		// The report runs once here only for its title row. The first TitleData row ends the loop;
		// without one, the table has only RowType.
		for (ParamMap row : ((QbRequestContext) params).execute("qb" + report, run, null)) {
			if (!"TitleData".equals(row.get("rowtype"))) continue;
			for (int i = 1; i <= row.getCount("column_value"); i++) {
				// A title keeps only letters, digits and _, so "Trans #" gives "Trans". An empty
				// or digit-led result becomes Column plus its position.
				String name = row.getValue("column_value", i).replaceAll("\\W", "");
				if (name.isEmpty() || name.matches("\\d.*")) name = "Column" + i;
				while (names.contains(name)) name = name + i;
				names.add(name);
				columns.add(name + ":" + columnType(row.getValue("datatype", i)));
			}
			break;
		}
		String name = DesktopOperationRegistry.SCHEMA_FILES[0];
		SchemaFile template = new SchemaFile(name, CreateReportSchemaOperation.class.getResourceAsStream(name));
		TableSchema.define(template.getText().replace("{tablename}", table).replace("{reportname}", report)
				.replace("{inputs}", inputs.toString()).replace("{columns}", String.join(", ", columns)));
		params.setOutput("tablename", table);
		params.setOutput("columns", String.join(", ", names));
		params.endRow();
	}

	/** The column type of a QBXML report data type (DATETYPE, AMTTYPE ...). */
	private static String columnType(String dataType) {
		String t = dataType == null ? "" : dataType.toUpperCase();
		// DATETIME is tested before DATE because DATE is its prefix. A null or unknown type gives
		// string.
		if (t.startsWith("DATETIME")) return "datetime";
		if (t.startsWith("DATE")) return "date";
		if (t.matches("(AMT|PRICE|QUAN|PERCENT)TYPE")) return "decimal";
		if (t.equals("BOOLTYPE")) return "boolean";
		if (t.equals("INTTYPE")) return "int";
		return "string";
	}
}
