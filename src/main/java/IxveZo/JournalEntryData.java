/*
 * Holds a journal entry: a transaction header, date, reference number, adjustment flags, currency
 * and exchange rate, and one list of journal lines, all registered in order by setColumns. Every
 * line is a JOURNAL TxnLine whose lineType text tells debit from credit. The public accessors
 * reach a line by index through line(i). The constructor runs initFields, so every field exists
 * before any accessor is used.
 */
package IxveZo;

/**
 * The JournalEntry component (JournalEntryData as its helper names it): its header and its debit
 * (line type 0) and credit (line type 1) lines, sent as JournalDebitLine and JournalCreditLine in
 * an Add and as JournalLineMod with their JournalLineType in a Mod.
 */
class JournalEntryData extends LineEntityBase {
	private DateField date;
	private BoundedStringField refNumber;
	private BooleanColumn adjustment;
	private TxnLineList lines;

	JournalEntryData() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "JournalEntry";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = txnHeader();
		date = date("Date", "TxnDate");
		refNumber = str("ReferenceNumber", "RefNumber");
		adjustment = flag("IsAdjustment", "IsAdjustment");
		// One list holds debits and credits together; each new line is a JournalLine, and the
		// debit/credit choice is kept per line, not per list.
		lines = new TxnLineList(this, "Line", "JournalLine", "", () -> new TxnLine("JournalLine", TxnLine.JOURNAL));
		setColumns(h[0], h[1], h[2], h[3], h[4], date, refNumber, adjustment, flag("IsHomeCurrencyAdjustment", "IsHomeCurrencyAdjustment"),
				ref("Currency", "CurrencyRef"), number("ExchangeRate", "ExchangeRate"), lines);
	}

	/**
	 * Indexed lookup delegates to the list, whose bounds rule applies to every line accessor.
	 */
	TxnLine line(int i) { return lines.line(i); }

	public String getDate() { return date.getDate(); }
	public void setDate(String v) { date.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	/**
	 * Adjustment is an int flag read and set with getValue and setValue, unlike the text fields,
	 * which use setModifiedValue.
	 */
	public int getAdjustment() { return adjustment.getValue(); }
	public void setAdjustment(int v) { adjustment.setValue(v); }

	public int getLineCount() { return lines.size(); }
	public void addLine() { lines.add(); }
	public void removeLine(int i) { lines.remove(i); }
	/** Starts the lines of a new entry anew. */
	public void commitLines() { lines.clear(); }
	public String getLineId(int i) { return line(i).getKey(); }
	public void setLineId(int i, String v) { line(i).setKey(v); }
	/** 0 a debit line, 1 a credit line. */
	public int getLineType(int i) { return line(i).lineType.getValue().equals("Credit") ? 1 : 0; }
	/**
	 * Maps 1 to Credit and any other number to Debit, while getLineType maps only Credit back to
	 * 1, so 2 is stored as Debit and read back as 0.
	 */
	public void setLineType(int i, int v) { line(i).lineType.setModifiedValue(v == 1 ? "Credit" : "Debit"); }
	public String getLineAccount(int i) { return line(i).accountRef.getFullName(); }
	public void setLineAccount(int i, String v) { line(i).accountRef.setFullName(v); }
	public String getLineAccountId(int i) { return line(i).accountRef.getListId(); }
	public void setLineAccountId(int i, String v) { line(i).accountRef.setListId(v); }
	public String getLineAmount(int i) { return line(i).amount.getValue(); }
	public void setLineAmount(int i, String v) { line(i).amount.setModifiedValue(v); }
	public String getLineMemo(int i) { return line(i).memo.getValue(); }
	public void setLineMemo(int i, String v) { line(i).memo.setModifiedValue(v); }
	public String getLineEntityName(int i) { return line(i).entityRef.getFullName(); }
	public void setLineEntityName(int i, String v) { line(i).entityRef.setFullName(v); }
	public String getLineEntityId(int i) { return line(i).entityRef.getListId(); }
	public void setLineEntityId(int i, String v) { line(i).entityRef.setListId(v); }
	public String getLineClass(int i) { return line(i).classRef.getFullName(); }
	public void setLineClass(int i, String v) { line(i).classRef.setFullName(v); }
	public String getLineClassId(int i) { return line(i).classRef.getListId(); }
	public void setLineClassId(int i, String v) { line(i).classRef.setListId(v); }
	public String getLineTaxItem(int i) { return line(i).taxItemRef.getFullName(); }
	public void setLineTaxItem(int i, String v) { line(i).taxItemRef.setFullName(v); }
	public String getLineTaxItemId(int i) { return line(i).taxItemRef.getListId(); }
	public void setLineTaxItemId(int i, String v) { line(i).taxItemRef.setListId(v); }
	/**
	 * Status converts between the int API and the line's text through TxnWithLines.status and
	 * BillableStatusMapper.toText.
	 */
	public int getLineStatus(int i) { return TxnWithLines.status(line(i)); }
	public void setLineStatus(int i, int v) { line(i).billableStatus.setModifiedValue(BillableStatusMapper.toText(v)); }
}
