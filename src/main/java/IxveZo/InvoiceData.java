package IxveZo;

/**
 * The Invoice component (InvoiceData as its helper names it), on the head every transaction has.
 */
class InvoiceData extends QbTransactionBase {
	InvoiceData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "Invoice";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
