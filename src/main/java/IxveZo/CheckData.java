package IxveZo;

/**
 * The Check component (CheckData as its helper names it), on the head every transaction has.
 */
class CheckData extends QbTransactionBase {
	CheckData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "Check";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
