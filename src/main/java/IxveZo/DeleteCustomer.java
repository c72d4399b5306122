/*
 * Deletes one Customer by binding a CustomerRecord to the session and calling delete on it. As a
 * list object it is addressed by ListID, not TxnID, and one row echoing the id with success
 * follows.
 */
package IxveZo;

public class DeleteCustomer extends CustomerXmlHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a Customer from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Customer.' required='true'/><output name='id' desc='The id of the deleted Customer.'/>"
				+ "<output name='success' desc='Whether the Customer was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		CustomerRecord data = new CustomerRecord();
		configureSession(p, data);
		// An empty id is rejected after session setup; errors from delete propagate, so the
		// success row appears only when the delete returns.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Customer you want to delete.");
		data.config("ListID=" + p.get("id"));
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
