package IxveZo;

/**
 * The date open balances of a report are shown as of (QBXML ReportOpenBalanceAsOf). AsOfDate is this
 * type under another name.
 */
class ReportAsOf extends NamedValue {
	private static final ReportAsOf[] VALUES = list("ReportEndDate, Today", ReportAsOf::new, ReportAsOf[]::new);
	public static final ReportAsOf DEFAULT = VALUES[0];

	ReportAsOf(String value) {
		super("ReportOpenBalanceAsOf", value);
	}

	public static ReportAsOf parse(String text) throws ValidationException {
		return parse("ReportAsOf", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
