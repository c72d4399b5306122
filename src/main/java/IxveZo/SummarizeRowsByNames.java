package IxveZo;

/**
 * SummarizeRowsBy under the name some callers use.
 */
final class SummarizeRowsByNames extends SummarizeRowsBy {
	private SummarizeRowsByNames() {
		super("");
	}
}
