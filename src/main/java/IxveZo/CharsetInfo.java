package IxveZo;

import java.nio.charset.Charset;

/**
 * A MySQL character set: its collation id, its MySQL name and the Java charset behind it.
 */
class CharsetInfo {
	// collation id, MySQL charset name, Java charset name
	private static final Object[][] TABLE = {
		{ 8, "latin1", "windows-1252" }, { 33, "utf8", "UTF-8" }, { 45, "utf8mb4", "UTF-8" },
		{ 46, "utf8mb4", "UTF-8" }, { 83, "utf8", "UTF-8" }, { 192, "utf8", "UTF-8" }, { 224, "utf8mb4", "UTF-8" },
		{ 255, "utf8mb4", "UTF-8" }, { 11, "ascii", "US-ASCII" }, { 63, "binary", "ISO-8859-1" },
		{ 47, "latin1", "windows-1252" }, { 48, "latin1", "windows-1252" }, { 54, "utf16", "UTF-16BE" },
		{ 60, "utf32", "UTF-32BE" }, { 35, "ucs2", "UTF-16BE" }
	};

	private int index;
	private String name;
	private String javaName;

	private CharsetInfo(int index, String name, String javaName) {
		this.index = index;
		this.name = name;
		this.javaName = javaName;
	}

	/** The character set of a MySQL name (utf8, latin1, ...) or a Java charset name; null when unknown. */
	public static CharsetInfo forName(String name) {
		if (name == null) return null;
		for (Object[] row : TABLE) {
			if (name.equalsIgnoreCase((String) row[1])) return new CharsetInfo((Integer) row[0], (String) row[1], (String) row[2]);
		}
		for (Object[] row : TABLE) {
			if (name.equalsIgnoreCase((String) row[2])) return new CharsetInfo((Integer) row[0], (String) row[1], (String) row[2]);
		}
		return null;
	}

	/** The MySQL charset name of a collation id; null when unknown. */
	public static String nameOf(int collationId) {
		for (Object[] row : TABLE) {
			if ((Integer) row[0] == collationId) return (String) row[1];
		}
		return null;
	}

	/** The Java charset of a collation id; UTF-8 when unknown. */
	public static Charset charsetOf(int collationId) {
		for (Object[] row : TABLE) {
			if ((Integer) row[0] == collationId) return Charset.forName((String) row[2]);
		}
		return Charset.forName("UTF-8");
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return javaName;
	}
}
