/*
 * Deletes one Bill: binds a BillData component to the session from the request, sets its TxnID
 * from the id input and calls delete. It then emits one row that echoes the id and reports
 * success.
 */
package IxveZo;

public class DeleteBill extends BillRequestBuilder implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a Bill from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Bill.' required='true'/><output name='id' desc='The id of the deleted Bill.'/>"
				+ "<output name='success' desc='Whether the Bill was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		BillData bill = new BillData();
		configureSession(p, bill);
		// The id is checked only after the session is set up; any failure inside delete
		// propagates, so success is only written once it returns.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Bill you want to delete.");
		bill.config("TxnID=" + p.get("id"));
		bill.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
