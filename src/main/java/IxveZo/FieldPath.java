package IxveZo;

/**
 * A parsed configuration setting: "Name", "Name=value", "List[i]", "List[i].Field=value".
 * Its name drops the index ("List.Field"); the index is -1 when there is none. A setting
 * without "=" is a read. PropertyAccess is this class under the name the entities take it by.
 */
class FieldPath {
	private final String name;
	private final int index;
	private final String value;

	FieldPath(String setting) {
		String s = setting == null ? "" : setting;
		int eq = s.indexOf('=');
		value = eq < 0 ? null : s.substring(eq + 1);
		String path = (eq < 0 ? s : s.substring(0, eq)).trim();
		int open = path.indexOf('['), close = path.indexOf(']');
		if (open > 0 && close > open) {
			index = StringUtil.toInt(path.substring(open + 1, close), -1);
			path = path.substring(0, open) + path.substring(close + 1);
		} else {
			index = -1;
		}
		name = path;
	}

	String getName() {
		return name;
	}

	boolean matches(String property) {
		return name.equalsIgnoreCase(property);
	}

	boolean isProperty(String property) {
		return matches(property);
	}

	int getIndex() {
		return index;
	}

	boolean isRead() {
		return value == null;
	}

	boolean isGet() {
		return isRead();
	}

	/** The value set, without the quotes around it. */
	String getValue() {
		String v = value == null ? "" : value.trim();
		return v.length() > 1 && (v.startsWith("\"") && v.endsWith("\"") || v.startsWith("'") && v.endsWith("'")) ? v.substring(1, v.length() - 1) : value;
	}
}
