package IxveZo;

/**
 * Deletes a SalesOrder from QuickBooks by its id.
 */
public class DeleteSalesOrder extends DeleteEntity {
	public DeleteSalesOrder() {
		super("SalesOrder", ResultItem::new);
	}
}
