package IxveZo;

/**
 * Translations of message texts: the text in a language (category), or the default text.
 */
public interface MessageSource {
	String translate(String category, String msgDefault);
}
