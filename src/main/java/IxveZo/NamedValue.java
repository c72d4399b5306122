package IxveZo;

import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * One value of a QBXML enumeration (a report type, a date macro, a filter value ...) and the
 * element it is sent in. The value types are lists of these: parsed from their names in any case,
 * listed in upper case for the operations' descriptions. An empty value is never sent.
 */
class NamedValue implements XmlNode {
	private final String element;
	private final String value;

	NamedValue(String element, String value) {
		this.element = element;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toXml() {
		return XmlUtil.escape(getValue());
	}

	public void writeXml(StringBuffer buf) {
		String content = toXml();
		if (content.length() > 0) buf.append('<').append(element).append('>').append(content).append("</").append(element).append('>');
	}

	public void appendTo(StringBuffer buf) {
		writeXml(buf);
	}

	@Override
	public String toString() {
		return getValue();
	}

	/** The values of a comma-separated list of names, made with the type's constructor. */
	static <T extends NamedValue> T[] list(String names, Function<String, T> make, IntFunction<T[]> array) {
		String[] n = names.split(",");
		T[] values = array.apply(n.length);
		for (int i = 0; i < n.length; i++) values[i] = make.apply(n[i].trim());
		return values;
	}

	/** The value of that name (any case) among the values of a type. */
	static <T extends NamedValue> T parse(String type, T[] values, String text) throws ValidationException {
		if (text == null) throw new ValidationException(type + " parsing error. The value cannot be null.");
		for (T v : values) {
			if (v.getValue().length() > 0 && v.getValue().equalsIgnoreCase(text.trim())) return v;
		}
		throw new ValidationException(type + " parsing error. The value [" + text + "] is not recognized as a valid value.");
	}

	/** The names of the values, in upper case, separated by ", ". */
	static String names(NamedValue[] values) {
		StringBuilder b = new StringBuilder();
		for (NamedValue v : values) {
			if (v.getValue().length() > 0) b.append(b.length() > 0 ? ", " : "").append(v.getValue().toUpperCase());
		}
		return b.toString();
	}
}
