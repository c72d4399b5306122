/*
 * Reads one CreditMemo by id into a TransactionData: it configures the session, requires a
 * non-empty id, turns on linked transactions, sets the id and calls buildResponse. Its info reuses
 * CreditMemoSearch's output item and outputs.
 */
package IxveZo;

public class GetCreditMemo extends CreditMemoRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a CreditMemo from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the CreditMemo.' required='true'/>" + CreditMemoSearch.OUTPUT_ITEM + CreditMemoSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		TransactionData data = new TransactionData();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the CreditMemo you want to get.");
		data.setIncludeLinkedTxns(true);
		data.setId(p.get("id"));
		buildResponse(p, data);
	}
}
