package IxveZo;

/**
 * The basis of a report: Accrual, Cash, or None for the company's preference (QBXML ReportBasis).
 */
class ReportBasis extends NamedValue {
	private static final ReportBasis[] VALUES = list("Accrual, Cash, None", ReportBasis::new, ReportBasis[]::new);
	public static final ReportBasis DEFAULT = VALUES[2];

	private ReportBasis(String value) {
		super("ReportBasis", value);
	}

	public static ReportBasis parse(String text) throws ValidationException {
		return parse("ReportBasis", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
