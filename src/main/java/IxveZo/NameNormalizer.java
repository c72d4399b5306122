package IxveZo;

/**
 * Extension names: "a:b" and "a/b" are written "a.b"; an empty name has no normal form (null).
 * Error codes match wildcard patterns ("rsb:load_*", "*").
 */
class NameNormalizer {
	public static String normalize(String name) {
		if (name == null || name.trim().length() == 0) return null;
		return name.trim().replace(':', '.').replace('/', '.');
	}

	public static boolean matchesCode(String code, String pattern) {
		return WildcardMatcher.matches(code == null ? "" : code, pattern == null ? "*" : pattern.trim());
	}

	/** The text of an error that has no message. */
	public static String describe(QbException e) {
		return DataException.describe(e);
	}
}
