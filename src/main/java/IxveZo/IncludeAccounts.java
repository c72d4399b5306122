package IxveZo;

/**
 * Whether a report shows all accounts or those in use (QBXML IncludeAccounts).
 */
class IncludeAccounts extends NamedValue {
	private static final IncludeAccounts[] VALUES = list("All, InUse", IncludeAccounts::new, IncludeAccounts[]::new);

	private IncludeAccounts(String value) {
		super("IncludeAccounts", value);
	}

	public static IncludeAccounts parse(String text) throws ValidationException {
		return parse("IncludeAccounts", VALUES, text);
	}
}
