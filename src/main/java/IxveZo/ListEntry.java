package IxveZo;

/**
 * One entry of a list such as an address list: a name, a value, its text and the kind of list
 * (To, Cc, ...) it belongs to. Without a text of its own, the text is "name" <value>, or the
 * value alone when there is no name.
 */
class ListEntry {
	private final String name;
	private final String value;
	private final String text;
	private final int kind;

	ListEntry(String name, String value, String text, int kind) {
		this.name = name;
		this.value = value;
		this.text = text;
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	public String getText() {
		if (!StringUtil.isEmpty(text)) return text;
		if (StringUtil.isEmpty(name)) return value;
		return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\" <" + value + ">";
	}
}
