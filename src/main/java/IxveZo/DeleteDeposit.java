/*
 * Deletes one Deposit through the Deposit component: the session is configured from the request,
 * the TxnID is set from the id input and delete is called. One row with the id and success is then
 * written.
 */
package IxveZo;

public class DeleteDeposit extends DepositTransaction implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a Deposit from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Deposit.' required='true'/><output name='id' desc='The id of the deleted Deposit.'/>"
				+ "<output name='success' desc='Whether the Deposit was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		Deposit data = new Deposit();
		configureSession(p, data);
		// The id is checked after session setup; a failing delete throws past the outputs, so no
		// success row is written.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Deposit you want to delete.");
		data.config("TxnID=" + p.get("id"));
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
