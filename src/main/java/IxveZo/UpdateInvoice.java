package IxveZo;

/**
 * Updates the Invoice of the id: its fields, and its lines by item_behavior# (ADD, UPDATE, DELETE).
 */
public class UpdateInvoice extends AddInvoice {
	@Override
	protected int getValueMode() {
		return 1;
	}
}
