/*
 * Holds the report date macros as shared instances, finds one from its text through parse and
 * lists the accepted names for error messages. Its toXml writes nothing for NONE, so a report with
 * that macro is bounded only by its period.
 */
package IxveZo;

/**
 * A predefined date range of a report (QBXML ReportDateMacro, ReportModifiedDateRangeMacro),
 * or NONE, which sends no macro and leaves the range to the report period.
 */
class DateMacro extends NamedValue {
	private static final DateMacro[] VALUES = list("None, All, Today, ThisWeek, ThisWeekToDate, ThisMonth, ThisMonthToDate, "
			+ "ThisCalendarQuarter, ThisCalendarQuarterToDate, ThisFiscalQuarter, ThisFiscalQuarterToDate, ThisCalendarYear, "
			+ "ThisCalendarYearToDate, ThisFiscalYear, ThisFiscalYearToDate, Yesterday, LastWeek, LastWeekToDate, LastMonth, "
			+ "LastMonthToDate, LastCalendarQuarter, LastCalendarQuarterToDate, LastFiscalQuarter, LastFiscalQuarterToDate, "
			+ "LastCalendarYear, LastCalendarYearToDate, LastFiscalYear, LastFiscalYearToDate, NextWeek, NextFourWeeks, NextMonth, "
			+ "NextCalendarQuarter, NextCalendarYear, NextFiscalQuarter, NextFiscalYear", DateMacro::new, DateMacro[]::new);
	public static final DateMacro NONE = VALUES[0];
	public static final DateMacro DEFAULT = NONE;

	private DateMacro(String value) {
		super("ReportDateMacro", value);
	}

	@Override
	public String toXml() {
		// Compared by identity, which holds because the constructor is private and NONE is the
		// shared first entry of VALUES.
		return this == NONE ? "" : super.toXml();
	}

	public static DateMacro parse(String text) throws ValidationException {
		return parse("DateMacro", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
