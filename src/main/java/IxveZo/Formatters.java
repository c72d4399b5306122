package IxveZo;

/**
 * The formatters and SQL functions under the names their descriptions give. load() registers
 * them in the extension registry (FORMATTER_PREFIX + name, found by ExtensionLoader.loadFormatter)
 * and the SQL functions in FunctionRegistry.
 */
final class Formatters {
	private static final Object[][] NAMES = { { "contains", ContainsFormatter.class }, { "current_date", CurrentDateFunction.class },
			{ "dateadd", DateAddFunction.class }, { "datecompare", DateCompareFormatter.class }, { "toutc", DateToUtc.class },
			{ "direxists", DirExistsFormatter.class }, { "htmlcolor", HtmlColorFormatter.class }, { "len", LenFunction.class },
			{ "length", StringFunctions.class }, { "regexreplace", RegexReplaceFormatter.class }, { "remove", RemoveCharsFunction.class },
			{ "right", RightFunction.class }, { "rsplit", SplitTokenFormatter.class }, { "substring", SubstringFunction.class },
			{ "yuibutton", YuiButtonFormatter.class } };

	private static boolean loaded;

	private Formatters() {
	}

	/** Registers the formatters and SQL functions (once). */
	static synchronized void load() {
		if (loaded) return;
		loaded = true;
		for (Object[] n : NAMES) {
			ExtensionRegistry.register(new ExtensionEntry(ExtensionLoader.FORMATTER_PREFIX + n[0], ExtensionLoader.FORMATTER_TYPE, (Class) n[1]));
		}
		FunctionRegistry.register(new FunctionInfo("LEN", "int", 1, 1, false));
		FunctionRegistry.register(new FunctionInfo("RIGHT", "string", 2, 2, false));
		FunctionRegistry.register(new FunctionInfo("DATEADD", "datetime", 3, 4, false));
		FunctionRegistry.register(new FunctionInfo("CURRENT_DATE", "datetime", 0, 1, false));
	}

	/** The formatter name of a class, or null. */
	static String nameOf(String className) {
		for (Object[] n : NAMES) {
			if (((Class) n[1]).getName().equals(className)) return (String) n[0];
		}
		return null;
	}
}
