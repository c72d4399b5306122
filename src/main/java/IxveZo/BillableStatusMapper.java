package IxveZo;

/**
 * The billable status of a line: 0 Empty, 1 Billable, 2 NotBillable, 3 HasBeenBilled, as text
 * (QBXML's BillableStatus values) and as the components' int.
 */
class BillableStatusMapper {
	private static final String[] NAMES = { "Empty", "Billable", "NotBillable", "HasBeenBilled" };

	/** The status of the text (any case); unknown text is an error. */
	static int fromString(String text) {
		for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equalsIgnoreCase(text == null ? "" : text.trim())) return i;
		throw new ErrorCodeException(108, "Unknown billable status: " + text + ". The values are " + String.join(", ", NAMES) + ".");
	}

	static int fromText(String text) { return fromString(text); }
	static int parse(String text) { return fromString(text); }
	static int parseStatus(String text) { return fromString(text); }
	static int toInputStatus(String text) { return fromString(text); }
	static int toStatus(String text) { return fromString(text); }
	static int toStatusCode(String text) { return fromString(text); }

	/** The text of the status; Empty is "". */
	static String toText(int status) {
		return status <= 0 || status >= NAMES.length ? "" : NAMES[status];
	}

	static String format(int status) { return toText(status); }
	static String mapStatus(int status) { return toText(status); }
	static String toOutputStatus(int status) { return toText(status); }
	static String toStatusName(int status) { return toText(status); }
}
