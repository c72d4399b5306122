/*
 * Deletes one InventoryAdjustment by its TxnID: getInfo describes the id input and the id and
 * success outputs, and execute configures the session, rejects a null or empty id, deletes and
 * emits one row.
 */
package IxveZo;

public class DeleteInventoryAdjustment extends InventoryAdjustmentRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a InventoryAdjustment from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the InventoryAdjustment.' required='true'/><output name='id' desc='The id of the deleted InventoryAdjustment.'/>"
				+ "<output name='success' desc='Whether the InventoryAdjustment was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		InventoryAdjustmentData data = new InventoryAdjustmentData();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the InventoryAdjustment you want to delete.");
		data.config("TxnID=" + p.get("id"));
		// The outputs are set only after delete returns, so a failed delete throws without writing
		// a row.
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
