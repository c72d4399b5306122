/*
 * Holds the three report detail levels as fixed instances built from one comma-separated list;
 * parse matches text against them, and All is the default.
 */
package IxveZo;

/**
 * The detail level of a report (QBXML ReportDetailLevelFilter).
 */
class DetailLevel extends NamedValue {
	private static final DetailLevel[] VALUES = list("All, AllExceptSummary, SummaryOnly", DetailLevel::new, DetailLevel[]::new);
	public static final DetailLevel DEFAULT = VALUES[0];

	private DetailLevel(String value) {
		super("ReportDetailLevelFilter", value);
	}

	public static DetailLevel parse(String text) throws ValidationException {
		return parse("DetailLevel", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
