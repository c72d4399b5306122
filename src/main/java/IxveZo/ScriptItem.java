package IxveZo;

/**
 * An item of a script (see ParamMap) with a name, by which the script finds it, and a parent
 * whose attributes it shows where it has none of its own (lookup).
 */
class ScriptItem extends ParamMap {
	private String name;
	private ScriptItem parent;

	ScriptItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A null name takes the item out of the script's reach. */
	public void setName(String name) {
		this.name = name;
	}

	public void setParent(ScriptItem parent) {
		this.parent = parent;
	}

	/** The attribute's value here or, when not set here, in the parents; or null. */
	public String lookup(String attribute) {
		for (ScriptItem i = this; i != null; i = i.parent) {
			if (i.getCount(attribute) > 0) return i.get(attribute);
		}
		return null;
	}

	public void removeAttribute(String attribute) {
		remove(attribute);
	}

	/** Declares a namespace prefix, as the attribute xmlns:prefix. */
	public void declareNamespace(String prefix, String uri) {
		set("xmlns:" + prefix, uri);
	}
}
