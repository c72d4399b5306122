package IxveZo;

/**
 * Updates the PurchaseOrder of the id: its fields, and its lines by item_behavior# (ADD, UPDATE, DELETE).
 */
public class UpdatePurchaseOrder extends AddPurchaseOrder {
	@Override
	protected int getValueMode() {
		return 1;
	}
}
