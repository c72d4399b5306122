package IxveZo;

public class UpdateAccount extends AddRequestBase implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Updates the Account of the id with the fields given, or only writes its request to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		RequestConfig a = new RequestConfig();
		applyBaseFields(p, a);
		applyCommonForItems(p, a);
		applyCommonForCustomers(p, a);
		if (StringUtil.isEmpty(p.get("writetofile"))) {
			a.prepare();
			submit(p, a);
		} else {
			a.addSetting("FullRequest=True");
			writeToFile(p, a.getSettings());
		}
	}

	public String describe() {
		return "<rsb:info desc='Updates an Account in QuickBooks.'>" + namespaceDecl + commonParams + "<input name=id desc='The id of the account.' required=true/>"
				+ accountInputsInfo + commonInputsInfo + outputsInfo + "</rsb:info>";
	}

	@Override
	protected int getRequestType() {
		return 1;
	}
}
