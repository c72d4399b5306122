package IxveZo;

import org.w3c.dom.Element;

/**
 * A QBXML reference to a list object: &lt;XxxRef&gt;&lt;ListID/&gt;&lt;FullName/&gt;&lt;/XxxRef&gt;.
 * Its text is the full name.
 */
class RefField extends Column {
	private String listId = "";
	private String fullName;

	RefField(Object owner, String initialValue, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, name, xmlName, addMode, modMode, retMode);
		fullName = initialValue;
	}

	String getFullName() {
		return fullName;
	}

	String getListId() {
		return listId;
	}

	/** Sets the full name; a ListID that named another object is dropped. */
	void setFullName(String value) throws DataException {
		if (!fullName.equals(value == null ? "" : value)) listId = "";
		fullName = value == null ? "" : value;
		setChanged(true);
	}

	/** Sets the ListID; a full name that named another object is dropped. */
	void setListId(String value) throws DataException {
		if (!listId.equals(value == null ? "" : value)) fullName = "";
		listId = value == null ? "" : value;
		setChanged(true);
	}

	@Override
	void setText(String text) throws DataException {
		fullName = text == null ? "" : text;
	}

	@Override
	String getText() {
		return fullName;
	}

	@Override
	boolean isModified() {
		return listId.length() > 0 || fullName.length() > 0;
	}

	@Override
	String toXmlElement() {
		return "<" + xmlName + ">" + (listId.length() > 0 ? "<ListID>" + XmlUtil.escape(listId) + "</ListID>" : "")
				+ (fullName.length() > 0 ? "<FullName>" + XmlUtil.escape(fullName) + "</FullName>" : "") + "</" + xmlName + ">";
	}

	@Override
	void read(Element parent) {
		Element e = QuickBooksObjectBase.child(parent, xmlName);
		listId = QuickBooksObjectBase.text(e, "ListID");
		fullName = QuickBooksObjectBase.text(e, "FullName");
		changed = false;
	}
}
