package IxveZo;

/**
 * DESKTOPEXECUTESTOREDPROCEDURE (EXEC/CALL): runs the stored procedure named by the procedurename
 * input (an operation registered as a sub-operation) with the other inputs and writes its rows.
 * A procedure that forwards its parameters to the provider's own procedure (inputs param:* and
 * connection, as GetDeletedRowsProcedure) gets them as param:name, and the connection string.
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
		boolean forwarded = Helper.lookup(name).getInfo().contains("name='param:*'");
		ParamMap inputs = ParamMap.create();
		for (String n : params.getParams().getNames()) {
			if (n.equalsIgnoreCase("procedurename")) continue;
			boolean plain = !forwarded || n.equalsIgnoreCase("connection") || n.toLowerCase().startsWith("param:");
			inputs.put(plain ? n : "param:" + n, params.getParams().get(n));
		}
		RequestUtil.applyParams(params, inputs);
		if (forwarded && StringUtil.isEmpty(inputs.get("connection"))) inputs.put("connection", inputs.get("conn"));
		for (ParamMap row : ((QbRequestContext) params).execute(name, inputs, null)) {
			params.getRowFactory().createRow().copyFrom(row);
			params.endRow();
		}
	}
}
