package IxveZo;

/**
 * The class filter of a report (QBXML ReportClassFilter).
 */
class ClassFilter extends ListFilter {
	ClassFilter(String name) {
		super(name);
	}
}
