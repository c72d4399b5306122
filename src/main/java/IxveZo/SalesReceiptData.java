package IxveZo;

/**
 * The SalesReceipt component (SalesReceiptData as its helper names it), on the head every transaction has.
 */
class SalesReceiptData extends QbTransactionBase {
	SalesReceiptData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "SalesReceipt";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
