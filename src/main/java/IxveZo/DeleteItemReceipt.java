package IxveZo;

/**
 * Deletes a ItemReceipt from QuickBooks by its id.
 */
public class DeleteItemReceipt extends DeleteEntity {
	public DeleteItemReceipt() {
		super("ItemReceipt", ItemReceiptData::new);
	}
}
