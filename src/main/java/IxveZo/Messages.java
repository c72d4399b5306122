package IxveZo;

/**
 * The texts shown to users, with "{0}"-style arguments.
 */
class Messages {
	public static String get(String text) {
		return text;
	}

	public static String format(String text, Object... args) {
		if (text == null || args == null) return text;
		for (int i = 0; i < args.length; i++) {
			text = text.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return text;
	}
}
