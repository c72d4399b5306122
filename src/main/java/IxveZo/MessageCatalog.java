package IxveZo;

import java.util.Locale;

/**
 * Messages in the language of the default locale, translated by a MessageSource.
 */
class MessageCatalog extends Messages {
	public static final String JAPANESE = "ja";

	public static String format(MessageSource source, String text, Object... args) {
		return format(source.translate(Locale.getDefault().getLanguage(), text), args);
	}

	public static QbException newException(MessageSource source, String code, String text, Object... args) {
		return new QbException(code, format(source, text, args));
	}
}
