package IxveZo;

public class AddCheck extends CheckRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a Check in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + CheckSearch.OUTPUT_ITEM + checkInputFields() + itemInputFields() + expenseInputFields()
				+ customFieldInputParams + CheckSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the Check, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		CheckData data = new CheckData();
		configureSession(p, data);
		fillRequest(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.add();
			fillCustomFields(p, data);
			writeOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
