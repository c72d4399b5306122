package IxveZo;

/**
 * The Bill component (BillData as its helper names it), on the head every transaction has.
 */
class BillData extends QbTransactionBase {
	BillData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "Bill";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
