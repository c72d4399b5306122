/*
 * Looks up one statement charge by id: configureSession runs on a new StatementChargeData, an
 * empty id raises a ValidationException, and processRequest receives the data with the id set;
 * describe lists no outputitem input.
 */
package IxveZo;

public class GetStatementCharge extends StatementCharge implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the statement charge with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		StatementChargeData d = new StatementChargeData();
		configureSession(p, d);
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the statement charge you want to get.");
		d.setId(p.get("id"));
		processRequest(p, d);
	}

	public String describe() {
		return "<rsb:info desc='Gets a statement charge from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name=id desc='The id of the statement charge.' required=true/>" + outputSchema + "</rsb:info>";
	}
}
