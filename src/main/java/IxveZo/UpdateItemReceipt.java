package IxveZo;

/**
 * Updates the ItemReceipt of the id: its fields, its item lines by item_behavior# and its expense
 * lines by expensebehavior# (ADD, UPDATE, DELETE).
 */
public class UpdateItemReceipt extends AddItemReceipt {
	@Override
	protected int getValueMode() {
		return 1;
	}
}
