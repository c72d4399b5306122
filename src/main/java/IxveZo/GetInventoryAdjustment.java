/*
 * Reads one InventoryAdjustment by id: execute configures the session on a new data object, checks
 * the id, sets it and passes the object to processRequest for output.
 */
package IxveZo;

public class GetInventoryAdjustment extends InventoryAdjustmentRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a InventoryAdjustment from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the InventoryAdjustment.' required='true'/>" + InventoryAdjustmentSearch.OUTPUT_ITEM + InventoryAdjustmentSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		InventoryAdjustmentData data = new InventoryAdjustmentData();
		configureSession(p, data);
		// A null or empty id ends the request with a ValidationException before the id is set or
		// processRequest runs.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the InventoryAdjustment you want to get.");
		data.setId(p.get("id"));
		processRequest(p, data);
	}
}
