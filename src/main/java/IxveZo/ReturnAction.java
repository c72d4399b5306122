package IxveZo;

/**
 * Which rows or columns a report returns (QBXML ReturnRows, ReturnColumns).
 */
class ReturnAction extends NamedValue {
	private static final ReturnAction[] VALUES = list("ActiveOnly, NonZero, All", ReturnAction::new, ReturnAction[]::new);

	private ReturnAction(String value) {
		super("ReturnRows", value);
	}

	public static ReturnAction parse(String text) throws ValidationException {
		return parse("ReturnAction", VALUES, text);
	}
}
