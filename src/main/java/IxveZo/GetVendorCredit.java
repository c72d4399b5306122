/*
 * Looks up one VendorCredit by id through a QuickbooksGateway: after configuring it and requiring
 * a non-empty id, it always turns on linked transactions and hands the gateway to buildOutput.
 */
package IxveZo;

public class GetVendorCredit extends VendorCreditRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a VendorCredit from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the VendorCredit.' required='true'/>" + VendorCreditSearch.OUTPUT_ITEM + VendorCreditSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		QuickbooksGateway data = new QuickbooksGateway();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the VendorCredit you want to get.");
		data.setIncludeLinkedTxns(true);
		data.setId(p.get("id"));
		buildOutput(p, data);
	}
}
