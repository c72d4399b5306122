package IxveZo;

/**
 * The registry key of an extension class: a formatter's is FORMATTER_PREFIX and its name, any
 * other's its kind's prefix and its simple class name in lower case.
 */
class IdentifierFactory {
	static String build(String className, int kind) {
		String name = kind == ExtensionLoader.FORMATTER_TYPE ? Formatters.nameOf(className) : null;
		if (name == null) name = ClassNames.simpleName(className).toLowerCase();
		switch (kind) {
		case ExtensionLoader.FORMATTER_TYPE: return ExtensionLoader.FORMATTER_PREFIX + name;
		case ExtensionLoader.ITEM_FORMATTER_TYPE: return ExtensionLoader.ITEM_FORMATTER_PREFIX + name;
		case ExtensionLoader.FEED_FORMATTER_TYPE: return ExtensionLoader.FEED_FORMATTER_PREFIX + name;
		default: return "rssbus." + name;
		}
	}
}
