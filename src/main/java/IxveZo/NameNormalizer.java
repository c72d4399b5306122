package IxveZo;

/**
 * Extension names: "a:b" and "a/b" are written "a.b"; an empty name has no normal form (null).
 */
class NameNormalizer {
	public static String normalize(String name) {
		if (name == null || name.trim().length() == 0) return null;
		return name.trim().replace(':', '.').replace('/', '.');
	}
}
