package IxveZo;

/**
 * The SalesOrder component (ResultItem as its helper names it), on the head every transaction has.
 */
class ResultItem extends QbTransactionBase {
	ResultItem() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "SalesOrder";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
