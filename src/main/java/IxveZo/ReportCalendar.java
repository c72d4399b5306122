/*
 * Lists the three calendars a report's columns can follow; parse matches text against them, and
 * each value carries the QBXML name ReportCalendar.
 */
package IxveZo;

/**
 * The year a report's columns follow (QBXML ReportCalendar).
 */
class ReportCalendar extends NamedValue {
	private static final ReportCalendar[] VALUES = list("CalendarYear, FiscalYear, TaxYear", ReportCalendar::new, ReportCalendar[]::new);

	private ReportCalendar(String value) {
		super("ReportCalendar", value);
	}

	public static ReportCalendar parse(String text) throws ValidationException {
		return parse("ReportCalendar", VALUES, text);
	}
}
