package IxveZo;

/**
 * DESKTOPEXECUTESTOREDPROCEDURE (EXEC/CALL): runs the stored procedure named by the procedurename
 * input (an operation registered as a sub-operation) with the other inputs and writes its rows.
 */
public class ExecuteStoredProcedureOperation implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Executes a stored procedure.'>"
				+ "<input name='procedurename' desc='The name of the stored procedure.' required='true' />"
				+ "<input name='*' desc='The inputs of the stored procedure.' />"
				+ "<output name='*' desc='The rows of the stored procedure.' />"
				+ "</rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		String name = params.getValue("procedurename");
		if (StringUtil.isEmpty(name) || !Helper.has(name)) {
			throw new ValidationException(Messages.format("The stored procedure '{0}' does not exist.", name));
		}
		ParamMap inputs = ParamMap.create();
		inputs.copyFrom(params.getParams());
		inputs.remove("procedurename");
		RequestUtil.applyParams(params, inputs);
		for (ParamMap row : ((QbRequestContext) params).execute(name, inputs, null)) {
			params.getRowFactory().createRow().copyFrom(row);
			params.endRow();
		}
	}
}
