/*
 * Looks up one Deposit by id: configures the session, rejects a null or empty id, and always asks
 * for linked transactions before passing the Deposit to fillOutput, so no input can turn them off.
 */
package IxveZo;

public class GetDeposit extends DepositTransaction implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a Deposit from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Deposit.' required='true'/>" + DepositSearch.OUTPUT_ITEM + DepositSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		Deposit data = new Deposit();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Deposit you want to get.");
		data.setIncludeLinkedTxns(true);
		data.setId(p.get("id"));
		fillOutput(p, data);
	}
}
