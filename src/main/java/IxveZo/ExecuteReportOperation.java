package IxveZo;

/**
 * DESKTOPEXECUTEREPORT: runs the report operation of the reportname input ("qb" + reportname,
 * e.g. qbGeneralDetailReport) with the report's inputs and writes its rows (rowtype,
 * column_value#n, datatype#n).
 */
public class ExecuteReportOperation implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Executes a QuickBooks report.'>"
				+ "<input name='reportname' desc='The report, for example GeneralDetailReport.' required='true' />"
				+ "<input name='*' desc='The inputs of the report.' />"
				+ "<output name='rowtype' desc='The type of the row.' />"
				+ "<output name='column_value#' desc='The cells of the row.' />"
				+ "</rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		String name = params.getValue("reportname");
		if (!isReport(name)) {
			throw new ValidationException(Messages.format("The report '{0}' is not known.", name));
		}
		ParamMap inputs = ParamMap.create();
		inputs.copyFrom(params.getParams());
		RequestUtil.applyParams(params, inputs);
		for (ParamMap row : ((QbRequestContext) params).execute("qb" + name, inputs, null)) {
			params.getRowFactory().createRow().copyFrom(row);
			params.endRow();
		}
	}

	/** True when "qb" + name is a report operation. */
	static boolean isReport(String name) throws QbException {
		return !StringUtil.isEmpty(name) && Helper.has("qb" + name) && Helper.lookup("qb" + name) instanceof ReportRequest;
	}
}
