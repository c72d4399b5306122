package IxveZo;

/**
 * DESKTOPCREATEREPORTSCHEMA: defines a table whose rows are a report: its name, the report
 * (reportname, e.g. GeneralDetailReport) and the report's inputs, which SELECT on the table runs
 * with DESKTOPEXECUTEREPORT.
 */
public class CreateReportSchemaOperation implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Creates a table for a QuickBooks report.'>"
				+ "<input name='tablename' desc='The name of the new table.' required='true' />"
				+ "<input name='reportname' desc='The report, for example GeneralDetailReport.' required='true' />"
				+ "<input name='*' desc='The inputs of the report.' />"
				+ "<output name='tablename' desc='The table created.' />"
				+ "</rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		String table = params.getValue("tablename");
		String report = params.getValue("reportname");
		if (StringUtil.isEmpty(table)) throw new ValidationException("The name of the table must be specified.");
		if (StringUtil.isEmpty(report) || !Helper.has("qb" + report)) throw new ValidationException(Messages.format("The report '{0}' is not known.", report));
		ParamMap inputs = ParamMap.create();
		inputs.copyFrom(params.getParams());
		inputs.remove("tablename");
		inputs.put("objecttype", "Report");
		TableSchema.define(table, inputs, "qb" + report);
		params.setOutput("tablename", table);
		params.endRow();
	}
}
