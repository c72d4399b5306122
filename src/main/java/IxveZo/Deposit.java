package IxveZo;

/**
 * The Deposit component, on the head every transaction has.
 */
class Deposit extends QbTransactionBase {
	Deposit() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "Deposit";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
