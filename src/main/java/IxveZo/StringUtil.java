/*
 * Static helpers for emptiness checks, case-insensitive comparison, splitting, boolean and number
 * parsing with defaults, XML entity coding, class names, dates and exception messages. Most accept
 * null without throwing. Many methods are aliases that delegate to one implementation, so
 * behaviour changes belong in the implementation they call.
 */
package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers (also under the names Strings, StringHelper, TextUtil, TextCompare and Utils).
 */
class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls are equal, and null never equals a non-null string.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** Splits at each occurrence of the delimiter text, keeping empty parts. */
	public static String[] split(String s, String delimiter) {
		return split(s, true, delimiter);
	}

	public static String[] split(String s, boolean keepEmpty, String delimiter) {
		List<String> parts = new ArrayList<String>();
		// A null input gives an empty array, not one empty part.
		if (s == null) return new String[0];
		int start = 0, at;
		// The length check stops at an empty delimiter, which would otherwise match at start
		// forever. Such a delimiter leaves the whole string as one part.
		while ((at = s.indexOf(delimiter, start)) >= 0 && delimiter.length() > 0) {
			parts.add(s.substring(start, at));
			start = at + delimiter.length();
		}
		// The text after the last delimiter is always added, so "a,,b" gives ["a","","b"] and "a,"
		// gives ["a",""].
		parts.add(s.substring(start));
		// With keepEmpty false, ",a," gives just ["a"].
		if (!keepEmpty) parts.removeIf(String::isEmpty);
		return parts.toArray(new String[0]);
	}

	public static String[] splitChar(String s, char delimiter) {
		return split(s, String.valueOf(delimiter));
	}

	public static String replace(String s, String match, String replacement) {
		// A null s gives null back.
		return s == null ? null : s.replace(match, replacement);
	}

	/** Copies every value of one item into another; existing names are kept unless overwrite. */
	public static void copyParams(ParamMap from, ParamMap to, boolean overwrite) {
		for (String name : from.getNames()) {
			// Without overwrite, a name that already has values in the target is skipped as a
			// whole.
			if (!overwrite && to.getCount(name) > 0) continue;
			// The old values are removed first, so the copied ones replace them instead of mixing
			// with them.
			to.remove(name);
			// Source values are read 1-based (1 to getCount) and written 0-based through
			// setIndexed.
			for (int i = 1; i <= from.getCount(name); i++) to.setIndexed(name, from.getValue(name, i), i - 1);
		}
	}

	/** true/yes/1/t/y and false/no/0/f/n, else the default. */
	public static boolean toBoolean(String s, boolean defaultValue) {
		if (s == null) return defaultValue;
		// Trimming and lower-casing make " YES " true. Anything outside both lists, such as "2",
		// gives the default.
		String v = s.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("1") || v.equals("t") || v.equals("y")) return true;
		if (v.equals("false") || v.equals("no") || v.equals("0") || v.equals("f") || v.equals("n")) return false;
		return defaultValue;
	}

	public static boolean parseBoolean(String s, boolean defaultValue) { return toBoolean(s, defaultValue); }
	public static String formatBoolean(String s, boolean defaultValue) { return boolToString(toBoolean(s, defaultValue)); }
	public static String boolToString(boolean b) { return b ? "true" : "false"; }
	public static String booleanToString(boolean b) { return boolToString(b); }
	public static String toBoolString(boolean b) { return boolToString(b); }

	public static int toInt(String s, int defaultValue) {
		try {
			// A null s throws in trim and returns the default. "12 " parses to 12, while "1.5"
			// gives the default.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Bad input and "0" both give 0, so the two cannot be told apart.
	 */
	public static int parseIntSafe(String s) { return toInt(s, 0); }

	public static double toDouble(String s, double defaultValue) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double parseDouble(String s, double defaultValue) { return toDouble(s, defaultValue); }

	public static String asString(Object o) {
		// null becomes "", not "null".
		return o == null ? "" : String.valueOf(o);
	}

	/** Decodes the five XML entities and numeric character references. */
	public static String decodeXml(String s) {
		// A string with no '&' comes back as the same instance.
		if (s == null || s.indexOf('&') < 0) return s;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The entity runs to the first ';' after the '&'. In "&x &amp;" the first '&' spans "x
			// &amp", is not recognised and stays literal, and the second is decoded.
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i) {
				String e = s.substring(i + 1, semi);
				String r = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : null;
				if (r == null && e.startsWith("#")) {
					try {
						// "#65" and "#x41" both give "A". "#X41" fails to parse and is left as it
						// is. Invalid code points throw inside toChars and fall to the catch.
						r = new String(Character.toChars(e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
					} catch (Exception ex) {
						r = null;
					}
				}
				if (r != null) {
					b.append(r);
					// Setting i to semi lets the loop's i++ step past the ';'.
					i = semi;
					continue;
				}
			}
			// Any unrecognised or unterminated '&' is copied literally, and scanning resumes at
			// the next character.
			b.append(c);
		}
		return b.toString();
	}

	public static String xmlDecode(String s) { return decodeXml(s); }
	public static String unescape(String s) { return decodeXml(s); }

	public static String xmlEncode(String s) {
		if (s == null) return "";
		// '&' is replaced first, so the entities produced later are not escaped twice. Unlike
		// decodeXml, null gives "".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** The short name of an object's class (a formatter's: its name), used as the code of its errors. */
	public static String getClassName(Object o) {
		// For a Formatter, the name Formatters.nameOf returns for its class name wins when it is
		// not null. Otherwise the simple class name is used, or "" for a null object.
		String name = o instanceof Formatter ? Formatters.nameOf(o.getClass().getName()) : null;
		return name != null ? name : o == null ? "" : o.getClass().getSimpleName();
	}

	public static String className(Object o) { return getClassName(o); }
	public static String shortClassName(Object o) { return getClassName(o); }
	public static String getSimpleClassName(Object o) { return getClassName(o); }
	public static String getShortClassName(Object o) { return getClassName(o); }
	public static String getDisplayName(Object o) { return getClassName(o); }
	public static String getTypeName(Object o) { return getClassName(o); }
	public static String typeName(Object o) { return getClassName(o); }
	public static String getName(Object o) { return getClassName(o); }
	public static String nameOf(Object o) { return getClassName(o); }
	public static String describe(Object o) { return getClassName(o); }

	/** A date and time (see DateTimeValue.parse). */
	public static DateTimeValue parseDate(String text, java.time.ZoneId zone, String format) {
		return DateTimeValue.parse(text, zone, format);
	}

	/** The message of an exception (its class name when it has none). */
	public static String getMessage(Throwable e) {
		return DataException.describe(e);
	}

	public static String getErrorMessage(Throwable e) { return getMessage(e); }
	public static String errorMessage(Throwable e) { return getMessage(e); }
	public static String messageOf(Throwable e) { return getMessage(e); }
}
