package IxveZo;

/**
 * The StatementCharge component (a QBXML Charge; StatementChargeData as its helper names it), on the head every transaction has.
 */
class StatementChargeData extends QbTransactionBase {
	StatementChargeData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "Charge";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
