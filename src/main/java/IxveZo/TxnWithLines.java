package IxveZo;

/**
 * What the transaction components with lines share: their expense lines (QbItem), their item
 * lines (TxnLine, plain or item-group lines), their linked transactions (QbEntry), and the
 * billable status of a line as the helpers' int.
 */
abstract class TxnWithLines extends QbTransactionBase {
	protected ChildListField expenseLines, linkedTxns;
	protected TxnLineList itemLines;

	protected TxnWithLines() {
		super(null);
	}

	protected ChildListField expenseList() {
		return expenseLines = new ChildListField(this, "ExpenseLine", "", "", "", 1, 1, 2, QbItem::new);
	}

	protected ChildListField linkedList() {
		return linkedTxns = new ChildListField(this, "LinkedTxn", "", "LinkedTxn", "", 2, 2, 0, QbEntry::new);
	}

	/** IncludeLinkedTxns, and a field of an item line as LineItems[i].Field, besides the paths of the base. */
	@Override
	protected String accessProperty(PropertyAccess access) throws DataException {
		if (access.matches("IncludeLinkedTxns")) {
			if (access.isRead()) return String.valueOf(includeLinkedTxns);
			includeLinkedTxns = StringUtil.toBoolean(access.getValue(), false);
			return "";
		}
		if (itemLines == null || !access.getName().startsWith("LineItems.")) return super.accessProperty(access);
		String field = access.getName().substring(10);
		if (access.isRead()) return item(access.getIndex()).getField(field);
		item(access.getIndex()).setField(field, access.getValue());
		return "";
	}

	BaseElement exp(int i) { return expenseLines.get(i); }
	TxnLine item(int i) { return itemLines.line(i); }
	public TxnLine itemLine(int i) { return item(i); }
	String link(int i, String field) { return linkedTxns.get(i).getField(field); }

	static int status(BaseElement line) {
		String s = line.getField("BillableStatus");
		return StringUtil.isEmpty(s) ? 0 : BillableStatusMapper.fromString(s);
	}

	static void status(BaseElement line, int status) {
		line.setField("BillableStatus", BillableStatusMapper.toText(status));
	}

	public int getLinkedTxnCount() { return linkedTxns.size(); }
	public String getLinkedTxnId(int i) { return link(i, "TxnId"); }
	public String getLinkedTxnType(int i) { return link(i, "TxnType"); }
	public String getLinkedTxnDate(int i) { return link(i, "TxnDate"); }
	public String getLinkedTxnReferenceNumber(int i) { return link(i, "ReferenceNumber"); }
	public String getLinkedTxnRefNumber(int i) { return link(i, "ReferenceNumber"); }
	public String getLinkedTxnLinkType(int i) { return link(i, "LinkType"); }
	public String getLinkedTxnAmount(int i) { return link(i, "Amount"); }
}
