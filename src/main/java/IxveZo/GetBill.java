/*
 * Reads one Bill by id: it configures the session on a BillData, rejects a missing or empty id,
 * asks for linked transactions, sets the id and hands the bill to buildResponse. Its info reuses
 * AddBill's output item and outputs.
 */
package IxveZo;

public class GetBill extends BillRequestBuilder implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a Bill from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Bill.' required='true'/>" + AddBill.OUTPUT_ITEM + AddBill.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		BillData bill = new BillData();
		configureSession(p, bill);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Bill you want to get.");
		bill.setIncludeLinkedTxns(true);
		bill.setId(p.get("id"));
		buildResponse(p, bill);
	}
}
