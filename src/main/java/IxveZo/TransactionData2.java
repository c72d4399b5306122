package IxveZo;

/**
 * The Estimate component (TransactionData2 as its helper names it), on the head every transaction has.
 */
class TransactionData2 extends QbTransactionBase {
	TransactionData2() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "Estimate";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
