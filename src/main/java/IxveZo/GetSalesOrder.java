/*
 * Looks up one SalesOrder by id: a new ResultItem has its session configured, the id is required,
 * and the item is passed to addOutputFields.
 */
package IxveZo;

public class GetSalesOrder extends SalesOrderRequest implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the SalesOrder with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		ResultItem d = new ResultItem();
		configureSession(p, d);
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the SalesOrder you want to get.");
		// Only a given includelinkedtxns changes the setting; BoolParser turns the text into the
		// flag, and an absent input leaves the ResultItem default.
		if (!StringUtil.isEmpty(p.get("includelinkedtxns"))) d.setIncludeLinkedTxns(BoolParser.parse(p.get("includelinkedtxns")));
		d.setId(p.get("id"));
		addOutputFields(p, d);
	}

	public String describe() {
		return "<rsb:info desc='Gets a SalesOrder from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name=id desc='The id of the SalesOrder.' required=true/><input name=includelinkedtxns desc='Whether to include linked transactions.'/>"
				+ "<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem,linkedtxn'/>" + outputSpec + "</rsb:info>";
	}
}
