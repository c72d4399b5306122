package IxveZo;

/**
 * A linked transaction (LinkedTxn: TxnID, TxnType, TxnDate, RefNumber, LinkType, Amount), read-only,
 * of the transactions that have them; read by the names their callers use (TxnId, TxnType, TxnDate,
 * ReferenceNumber, LinkType, Amount, through getField). The VendorCredit bean's scrambled names stand
 * for the fields in the alphabetical order of the bean's real names (Amount, Date, Id, LinkType,
 * RefNumber, Type), as for QbItem.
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

	String getName() { return amount.getValue(); }
	String getId() { return txnDate.getValue(); }
	String getType() { return txnId.getValue(); }
	String getLabel() { return linkType.getValue(); }
	String getOwner() { return refNumber.getValue(); }
	String getPath() { return txnType.getValue(); }
}
