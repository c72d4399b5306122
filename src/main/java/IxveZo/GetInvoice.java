/*
 * Looks up one Invoice by id; getInfo returns the same string as describe, and execute passes the
 * configured InvoiceData to buildRequest.
 */
package IxveZo;

public class GetInvoice extends InvoiceRequestHandler implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the Invoice with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		InvoiceData d = new InvoiceData();
		configureSession(p, d);
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Invoice you want to get.");
		// includelinkedtxns is applied only when given, so an absent value leaves the InvoiceData
		// default; a given value is read by BoolParser.
		if (!StringUtil.isEmpty(p.get("includelinkedtxns"))) d.setIncludeLinkedTxns(BoolParser.parse(p.get("includelinkedtxns")));
		d.setId(p.get("id"));
		buildRequest(p, d);
	}

	public String describe() {
		return "<rsb:info desc='Gets an Invoice from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name=id desc='The id of the Invoice.' required=true/><input name=includelinkedtxns desc='Whether to include linked transactions.'/>"
				+ "<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem,linkedtxn'/>" + outputSpec + "</rsb:info>";
	}
}
