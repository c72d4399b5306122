package IxveZo;

/**
 * The CreditMemo component (TransactionData as its helper names it), on the head every transaction has.
 */
class TransactionData extends QbTransactionBase {
	TransactionData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "CreditMemo";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
