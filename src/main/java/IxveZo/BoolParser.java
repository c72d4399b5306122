package IxveZo;

/**
 * Reads booleans and numbers from input text.
 */
class BoolParser {
	/** true for true/yes/1/t/y (any case), false otherwise. */
	public static boolean parse(String s) {
		return StringUtil.toBoolean(s, false);
	}

	public static boolean parseBool(String s) { return parse(s); }
	public static boolean parseBoolean(String s) { return parse(s); }
	public static boolean toBoolean(String s) { return parse(s); }

	/** The number in the text; a text that is no number is an error. */
	public static double parseNumber(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			throw new DataException(Messages.format("'{0}' is not a number.", s));
		}
	}

	public static int toInt(String s) {
		return (int) parseNumber(s);
	}
}
