package IxveZo;

/**
 * Deletes a PurchaseOrder from QuickBooks by its id.
 */
public class DeletePurchaseOrder extends DeleteEntity {
	public DeletePurchaseOrder() {
		super("PurchaseOrder", PurchaseOrderData::new);
	}
}
