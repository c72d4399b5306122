package IxveZo;

/**
 * ReportAsOf under the name some callers use.
 */
final class AsOfDate extends ReportAsOf {
	private AsOfDate() {
		super("");
	}
}
