package IxveZo;

/**
 * Deletes a Invoice from QuickBooks by its id.
 */
public class DeleteInvoice extends DeleteEntity {
	public DeleteInvoice() {
		super("Invoice", InvoiceData::new);
	}
}
