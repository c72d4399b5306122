package IxveZo;

/**
 * Deletes a statement charge (Charge) from QuickBooks by its id.
 */
public class DeleteStatementCharge extends DeleteEntity {
	public DeleteStatementCharge() {
		super("StatementCharge", StatementChargeData::new);
	}
}
