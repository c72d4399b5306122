package IxveZo;

import org.w3c.dom.Element;

/**
 * A field of a QBXML aggregate: its property name, its element name, and how it takes part in
 * the Add and Mod aggregates (addMode, modMode: 0 required, 1 optional, 2 not sent) and in the Ret
 * (retMode 0: only read back from QuickBooks). Column is this class under the name the fields
 * extend.
 */
abstract class ColumnField {
	static final int ADD = 0;
	static final int MOD = 1;

	protected Object owner;
	protected String name = "";
	protected String xmlName = "";
	protected int addMode = 2;
	protected int modMode = 2;
	protected int retMode = 0;
	protected boolean changed;

	ColumnField() {
	}

	ColumnField(Object owner, String name, String xmlName, int addMode, int modMode, int retMode) {
		this.owner = owner;
		this.name = name;
		this.xmlName = xmlName;
		this.addMode = addMode;
		this.modMode = modMode;
		this.retMode = retMode;
	}

	String getName() {
		return name;
	}

	String getXmlName() {
		return xmlName;
	}

	void setOwner(Object owner) {
		this.owner = owner;
	}

	abstract void setText(String text) throws DataException;

	abstract String getText();

	/** Whether the field holds a value to send. */
	boolean isModified() {
		String t = getText();
		return t != null && t.length() > 0;
	}

	void setChanged(boolean changed) {
		this.changed = changed;
	}

	boolean isChanged() {
		return changed;
	}

	/**
	 * Whether an over-long value is an error: the EnforceMaxLength setting of the entity the field
	 * belongs to (never while a Ret is read).
	 */
	boolean isLengthChecked() {
		Object o = owner;
		while (o instanceof ColumnField) o = ((ColumnField) o).owner;
		return o instanceof EntityBase && ((EntityBase) o).isLengthChecked();
	}

	String toXmlElement() throws DataException {
		return "<" + getXmlName() + ">" + XmlUtil.escape(getText()) + "</" + getXmlName() + ">";
	}

	/** The element as sent in an Add (ADD) or Mod (MOD) aggregate. */
	String toXml(int mode) throws DataException {
		return toXmlElement();
	}

	/** Reads the field from its element in a Ret aggregate; an absent element empties it. */
	void read(Element parent) throws DataException {
		Element e = QuickBooksObjectBase.child(parent, getXmlName());
		setText(e == null ? "" : e.getTextContent());
		changed = false;
	}
}
