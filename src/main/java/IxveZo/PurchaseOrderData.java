package IxveZo;

/**
 * The PurchaseOrder component (PurchaseOrderData as its helper names it), on the head every transaction has.
 */
class PurchaseOrderData extends QbTransactionBase {
	PurchaseOrderData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "PurchaseOrder";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
