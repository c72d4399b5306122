package IxveZo;

/**
 * The TimeTracking component (TimeEntry as its helper names it), on the head every transaction has.
 */
class TimeEntry extends QbTransactionBase {
	TimeEntry() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "TimeTracking";
	}

	@Override
	protected void initFields() {
		setColumns(txnHeader());
	}
}
