package IxveZo;

/**
 * AsOfFilter under the name the report operations make it by.
 */
class ReportDateParam extends AsOfFilter {
	ReportDateParam(ReportAsOf date, String name) {
		super(date, name);
	}
}
