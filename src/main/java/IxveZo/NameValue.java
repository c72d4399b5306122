package IxveZo;

import java.util.Vector;

/**
 * One name=value pair of a header such as Set-Cookie or Cookie; parseHeader splits a header into them.
 */
class NameValue {
	private final String name;
	private final String value;

	NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/** "SID=abc; Path=/; Secure" gives SID=abc, Path=/ and Secure (with an empty value). */
	static Vector<NameValue> parseHeader(String header) {
		Vector<NameValue> pairs = new Vector<>();
		for (String part : header == null ? new String[0] : header.split(";")) {
			part = part.trim();
			int eq = part.indexOf('=');
			if (part.length() > 0) {
				pairs.add(eq < 0 ? new NameValue(part, "") : new NameValue(part.substring(0, eq).trim(), part.substring(eq + 1).trim()));
			}
		}
		return pairs;
	}

	/** The value of the attribute named name (any case) after the leading pair; "" when there is none. */
	static String getParam(Vector pairs, String name) {
		for (int i = 1; i < pairs.size(); i++) {
			NameValue p = (NameValue) pairs.get(i);
			if (p.name.equalsIgnoreCase(name)) return p.value;
		}
		return "";
	}

	/** Whether an attribute named name (any case) follows the leading pair. */
	static boolean hasFlag(Vector pairs, String name) {
		for (int i = 1; i < pairs.size(); i++) {
			if (((NameValue) pairs.get(i)).name.equalsIgnoreCase(name)) return true;
		}
		return false;
	}
}
