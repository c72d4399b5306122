/*
 * Deletes one VendorCredit through a QuickbooksGateway component: the session is configured from
 * the request, the TxnID is set from the id input and delete is called. One row echoing the id
 * with success true is then written.
 */
package IxveZo;

public class DeleteVendorCredit extends VendorCreditRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a VendorCredit from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the VendorCredit.' required='true'/><output name='id' desc='The id of the deleted VendorCredit.'/>"
				+ "<output name='success' desc='Whether the VendorCredit was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		QuickbooksGateway data = new QuickbooksGateway();
		configureSession(p, data);
		// The id check comes after session setup; if delete throws, the exception propagates and
		// no success row is written.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the VendorCredit you want to delete.");
		data.config("TxnID=" + p.get("id"));
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
