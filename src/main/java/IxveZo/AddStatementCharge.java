/*
 * Adds a statement charge to QuickBooks, or only saves its request to a file. process and describe
 * branch on getValueMode, 0 here, so a subclass returning 1 gets the update form with its required
 * id. Fields go on through fillRequest before logging, and custom fields and outputs follow the
 * send.
 */
package IxveZo;

public class AddStatementCharge extends StatementCharge implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Adds a statement charge (or, as UpdateStatementCharge, changes the one of the id), or only
	 * writes its request to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		StatementChargeData d = new StatementChargeData();
		configureSession(p, d);
		// In update mode a missing id stops the call before any field is filled.
		if (getValueMode() == 1) {
			if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the statement charge you want to update.");
			d.setId(p.get("id"));
		}
		fillRequest(p, d);
		logRequest(p, d);
		if (!StringUtil.isEmpty(p.get("writetofile"))) {
			d.config("FullRequest=True");
			saveRequestToFile(p, d.getRequestXml());
			return;
		}
		if (getValueMode() == 1) d.update();
		else d.add();
		fillCustomFields(p, d);
		processRequest(p, d);
	}

	public String describe() {
		// The id input is declared only when the mode is 1, which matches the check in process.
		return "<rsb:info desc='" + (getValueMode() == 1 ? "Updates" : "Adds") + " a statement charge in QuickBooks.'>" + namespaceDecl + commonParams
				+ writeToFileParam + (getValueMode() == 1 ? "<input name=id desc='The id of the statement charge to update.' required=true/>" : "")
				+ getInputSchema() + customFieldInputParams + outputSchema + "</rsb:info>";
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
