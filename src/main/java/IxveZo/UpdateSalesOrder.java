package IxveZo;

/**
 * Updates the SalesOrder of the id: its fields, and its lines by item_behavior# (ADD, UPDATE, DELETE).
 */
public class UpdateSalesOrder extends AddSalesOrder {
	@Override
	protected int getValueMode() {
		return 1;
	}
}
