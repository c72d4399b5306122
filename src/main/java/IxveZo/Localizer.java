package IxveZo;

/**
 * Messages under the name the protocol writer uses.
 */
class Localizer extends Messages {
	public static String localize(String text) {
		return get(text);
	}
}
