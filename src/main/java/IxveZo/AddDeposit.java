package IxveZo;

public class AddDeposit extends DepositTransaction implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a Deposit in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + DepositSearch.OUTPUT_ITEM + getInputFields() + getItemInputFields()
				+ customFieldInputParams + DepositSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the Deposit, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		Deposit data = new Deposit();
		configureSession(p, data);
		applyInputs(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.add();
			applyCustomFields(p, data);
			fillOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
