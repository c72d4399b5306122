/*
 * A fixed set of posting-status values built from a comma-separated list; parse checks text
 * against VALUES.
 */
package IxveZo;

/**
 * The posting status a report covers (QBXML ReportPostingStatusFilter).
 */
class PostingStatus extends NamedValue {
	private static final PostingStatus[] VALUES = list("Either, NonPosting, Posting", PostingStatus::new, PostingStatus[]::new);
	/**
	 * The first listed value, Either.
	 */
	public static final PostingStatus DEFAULT = VALUES[0];

	private PostingStatus(String value) {
		super("ReportPostingStatusFilter", value);
	}

	public static PostingStatus parse(String text) throws ValidationException {
		return parse("PostingStatus", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
