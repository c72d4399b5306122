/*
 * Deletes one CreditMemo through a TransactionData component bound to the session, whose TxnID is
 * set from the id input before delete runs. One output row then echoes the id with success true.
 */
package IxveZo;

public class DeleteCreditMemo extends CreditMemoRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a CreditMemo from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the CreditMemo.' required='true'/><output name='id' desc='The id of the deleted CreditMemo.'/>"
				+ "<output name='success' desc='Whether the CreditMemo was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		TransactionData data = new TransactionData();
		configureSession(p, data);
		// An empty id is rejected after session setup; if delete throws, the exception propagates
		// and no row is produced.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the CreditMemo you want to delete.");
		data.config("TxnID=" + p.get("id"));
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
