package IxveZo;

public class GetAccount extends AddRequestBase implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the Account with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		RequestConfig a = new RequestConfig();
		applyBaseFields(p, a);
		writeAccount(p, a, "");
	}

	public String describe() {
		return "<rsb:info desc='Gets an Account from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name=id desc='The id of the account.' required=true/>" + outputsInfo + "</rsb:info>";
	}
}
