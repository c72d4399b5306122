package IxveZo;

/**
 * Algorithm names compare without case and without '-', '_' and blanks ("SHA-1" is "sha1").
 */
class AlgorithmUtil {
	static boolean matches(String name, String algorithm) {
		return name != null && plain(name).equals(plain(algorithm));
	}

	private static String plain(String name) {
		return name.replaceAll("[-_ ]", "").toUpperCase(java.util.Locale.ROOT);
	}
}
