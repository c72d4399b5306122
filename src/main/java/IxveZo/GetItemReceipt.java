/*
 * Looks up one ItemReceipt by id: execute configures a new ItemReceiptData, requires the id,
 * applies includelinkedtxns only when given, and passes the data to buildResponse.
 */
package IxveZo;

public class GetItemReceipt extends ItemReceiptRequest implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the ItemReceipt with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		ItemReceiptData d = new ItemReceiptData();
		configureSession(p, d);
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the ItemReceipt you want to get.");
		// When the input is absent the data keeps its default; BoolParser reads the text when
		// present.
		if (!StringUtil.isEmpty(p.get("includelinkedtxns"))) d.setIncludeLinkedTxns(BoolParser.parse(p.get("includelinkedtxns")));
		d.setId(p.get("id"));
		buildResponse(p, d);
	}

	public String describe() {
		// outputitem also offers expenseitem here, and the outputs join four field groups:
		// transaction, expense, item, then linked transaction.
		return "<rsb:info desc='Gets an ItemReceipt from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name=id desc='The id of the ItemReceipt.' required=true/><input name=includelinkedtxns desc='Whether to include linked transactions.'/>"
				+ "<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem,expenseitem,linkedtxn'/>"
				+ transactionOutputFields + expenseOutputFields + itemOutputFields + linkedTxnOutputFields + "</rsb:info>";
	}
}
