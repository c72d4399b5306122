package IxveZo;

/**
 * The coded errors of the formatters, with "{0}"-style arguments (LocalizedMessages.newException).
 */
class ErrorFactory extends LocalizedMessages {
	public static QbException create(String code, String text, Object... args) {
		return newException(code, text, args);
	}
}
