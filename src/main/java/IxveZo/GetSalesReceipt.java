/*
 * Looks up one SalesReceipt by id: the new SalesReceiptData gets its session configured, an empty
 * id is rejected, and setFields receives the data with the id set.
 */
package IxveZo;

public class GetSalesReceipt extends SalesReceiptXml implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the SalesReceipt with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		SalesReceiptData d = new SalesReceiptData();
		configureSession(p, d);
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the SalesReceipt you want to get.");
		d.setId(p.get("id"));
		setFields(p, d);
	}

	public String describe() {
		// Offers transaction or lineitem output, with transaction as the default, followed by the
		// outputFields schema.
		return "<rsb:info desc='Gets a SalesReceipt from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name=id desc='The id of the SalesReceipt.' required=true/>"
				+ "<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem'/>" + outputFields + "</rsb:info>";
	}
}
