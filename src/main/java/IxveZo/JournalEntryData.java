package IxveZo;

/**
 * The JournalEntry component (JournalEntryData as its helper names it), on the head every transaction has.
 */
class JournalEntryData extends QbTransactionBase {
	JournalEntryData() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "JournalEntry";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
