package IxveZo;

/**
 * Deletes a SalesReceipt from QuickBooks by its id.
 */
public class DeleteSalesReceipt extends DeleteEntity {
	public DeleteSalesReceipt() {
		super("SalesReceipt", SalesReceiptData::new);
	}
}
