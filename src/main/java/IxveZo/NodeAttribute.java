package IxveZo;

/**
 * An attribute of a ScriptNode: its name and the text of its value.
 */
class NodeAttribute implements ScriptAttribute {
	private final String name;
	private final String value;

	NodeAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
