/*
 * Updates an existing employee. process requires an id, sets it on the gateway, fills the request
 * and custom fields, calls update, and then handles and logs the response. describe returns the
 * rsb:info definition, with id required and outputitem choosing entity or earnings.
 */
package IxveZo;

public class UpdateEmployee extends EmployeeRequestHandler implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Process the action.
	 * 
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		OtherNameQuery gateway;

		gateway = new OtherNameQuery();
		try {
			configureSession(p, gateway);
			// The id check runs after session configuration and inside the try, so a missing id is
			// also wrapped by the catch below.
			if (StringUtil.isNullOrEmpty(p.get("id")))
				throw new ValidationException("Please enter the ID of the Employee you want to update.");

			gateway.setId(p.get("id"));
			buildRequest(p, gateway);
			addCustomFields(p, gateway);
			gateway.update();
			handleResponse(p, gateway);
			logResponse(p, gateway);
		} catch (Exception e) {
			// Every exception, including the ValidationException for a missing id, is rethrown
			// wrapped in a new ValidationException.
			throw new ValidationException(e);
		}
	}

	/**
	 *  Describe the procedure. Called to get the definition for the procedure.
	 * 
	 *  @return  The procedure definition
	 */
	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info            " + "desc='Updates a Employee in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append("<input name=id       " + "desc='The Employee ID. The employee must exist in QuickBooks Employee list.' required=true/>");

		s.append("<input name='outputitem'         " + "desc='The type of item to output. "
				+ "Unless otherwise specified, each output item will be an entity.' " + "default='entity' values='entity,earnings'/>");
		s.append(inputSchema());
		s.append(customFieldInputParams);
		s.append(outputSchema);
		s.append("</rsb:info>");

		return s.toString();
	}

	/**
	 * Returns value mode 1, whereas the add procedures here return 0.
	 */
	@Override
	protected int getValueMode() {
		return 1;
	}
}
