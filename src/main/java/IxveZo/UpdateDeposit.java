/*
 * Updates a Deposit. execute builds the Deposit bean, sets its session and required id, applies
 * the inputs and logs the request. It then saves the full request when writetofile is given, or
 * else sends the update, applies the custom fields and fills the output.
 */
package IxveZo;

public class UpdateDeposit extends DepositTransaction implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a Deposit in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='id' desc='The id of the Deposit to update.' required='true'/><input name='deleteabsentlines' desc='The line tables whose lines not given are removed.'/>"
				+ DepositSearch.OUTPUT_ITEM + getInputFields() + getItemInputFields() + customFieldInputParams + DepositSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the Deposit with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		Deposit data = new Deposit();
		configureSession(p, data);
		// The id check runs after configureSession but before any input is applied.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Deposit you want to update.");
		data.setId(p.get("id"));
		applyInputs(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.update();
			applyCustomFields(p, data);
			fillOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
