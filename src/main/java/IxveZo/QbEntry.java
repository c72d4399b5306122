package IxveZo;

/**
 * A linked transaction (LinkedTxn: TxnID, TxnType, TxnDate, RefNumber, LinkType, Amount) of a
 * VendorCredit, read-only, under the VendorCredit bean's scrambled names: Id is the TxnID, Type
 * the TxnType, Name the RefNumber, Label the LinkType, Owner the TxnDate and Path the Amount.
 */
class QbEntry extends BaseElement {
	private BoundedStringField txnId, txnType, txnDate, refNumber, linkType;
	private DecimalColumn amount;

	QbEntry() {
		init("LinkedTxn", 2, 2, 0);
	}

	@Override
	protected void initColumns() {
		txnId = new BoundedStringField(null, "", "TxnId", "TxnID", 2, 2, 0);
		txnType = new BoundedStringField(null, "", "TxnType", "TxnType", 2, 2, 0);
		txnDate = new BoundedStringField(null, "", "TxnDate", "TxnDate", 2, 2, 0);
		refNumber = new BoundedStringField(null, "", "ReferenceNumber", "RefNumber", 2, 2, 0);
		linkType = new BoundedStringField(null, "", "LinkType", "LinkType", 2, 2, 0);
		amount = new DecimalColumn(null, "", "Amount", "Amount", 2, 2, 0);
		columns = new Column[] { txnId, txnType, txnDate, refNumber, linkType, amount };
		columnCount = columns.length;
	}

	String getId() { return txnId.getValue(); }
	String getType() { return txnType.getValue(); }
	String getName() { return refNumber.getValue(); }
	String getLabel() { return linkType.getValue(); }
	String getOwner() { return txnDate.getValue(); }
	String getPath() { return amount.getValue(); }
}
