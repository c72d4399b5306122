package IxveZo;

/**
 * The ItemReceipt component (ItemReceiptData as its helper names it), on the head every transaction has.
 */
class ItemReceiptData extends QbTransactionBase {
	ItemReceiptData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "ItemReceipt";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
