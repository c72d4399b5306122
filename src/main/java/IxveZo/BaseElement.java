package IxveZo;

import org.w3c.dom.Element;

/**
 * A QBXML aggregate (a line, an address, a credit card) as a field of its owner: its own fields
 * in QBXML element order. Lines are read from their Ret element and sent as the Add or Mod
 * aggregate; the Ret XML read last is kept. TableRowBase is this class with the fields of a
 * transaction line.
 */
abstract class BaseElement extends Column implements Cloneable, LineItem, LineAggregate {
	protected ColumnField[] columns = new ColumnField[0];
	protected int columnCount;
	protected String minVersion = "";
	private String retXml = "";

	BaseElement() {
	}

	BaseElement(Object owner, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, name, xmlName, addMode, modMode, retMode);
		initColumns();
		finishInit();
	}

	/** Names the aggregate and creates its fields. */
	void init(String name, int addMode, int modMode, int retMode) {
		this.name = name;
		this.xmlName = name;
		this.addMode = addMode;
		this.modMode = modMode;
		this.retMode = retMode;
		initColumns();
		finishInit();
	}

	protected void initColumns() {
	}

	/** The lowest QBXML version that has this aggregate. */
	void setVersion(String version) {
		minVersion = version;
	}


	/** Makes this aggregate the owner of its fields. */
	void finishInit() {
		for (int i = 0; i < columnCount; i++) columns[i].setOwner(this);
	}

	ColumnField findColumn(String fieldName) {
		for (int i = 0; i < columnCount; i++) {
			if (columns[i].getName().equalsIgnoreCase(fieldName) || columns[i].getXmlName().equalsIgnoreCase(fieldName)) return columns[i];
		}
		return null;
	}

	/**
	 * A field by its name or element name; for a reference, name+"Name" is its full name and
	 * name+"Id" its ListID.
	 */
	public String getField(String fieldName) throws DataException {
		ColumnField c = findColumn(fieldName);
		if (c != null) return c.getText();
		RefField r = findRef(fieldName);
		if (r != null) return fieldName.toLowerCase().endsWith("id") ? r.getListId() : r.getFullName();
		throw new EntityException(401, "The field does not exist: " + name + "." + fieldName);
	}

	public void setField(String fieldName, String value) throws DataException {
		ColumnField c = findColumn(fieldName);
		RefField r = c == null ? findRef(fieldName) : null;
		if (c != null) {
			c.setText(value);
			c.setChanged(true);
		} else if (r != null && fieldName.toLowerCase().endsWith("id")) {
			r.setListId(value);
		} else if (r != null) {
			r.setFullName(value);
		} else {
			throw new EntityException(401, "The field does not exist: " + name + "." + fieldName);
		}
		changed = true;
	}

	private RefField findRef(String fieldName) {
		String f = fieldName.toLowerCase();
		String base = f.endsWith("id") ? f.substring(0, f.length() - 2) : f.endsWith("name") ? f.substring(0, f.length() - 4) : null;
		ColumnField c = base == null ? null : findColumn(base);
		return c instanceof RefField ? (RefField) c : null;
	}

	@Override
	boolean isModified() {
		for (int i = 0; i < columnCount; i++) if (columns[i].isModified()) return true;
		return false;
	}

	@Override
	boolean isChanged() {
		for (int i = 0; i < columnCount; i++) if (columns[i].isChanged()) return true;
		return changed;
	}

	@Override
	void setChanged(boolean changed) {
		this.changed = changed;
		if (!changed) for (int i = 0; i < columnCount; i++) columns[i].setChanged(false);
	}

	/**
	 * The fields as sent in an Add (ADD) or Mod (MOD) aggregate: those the mode takes that hold a
	 * value; a required one without a value is an error.
	 */
	String inner(int mode) throws DataException {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < columnCount; i++) {
			ColumnField c = columns[i];
			int m = mode == ADD ? c.addMode : c.modMode;
			if (m == 2) continue;
			if (!c.isModified()) {
				if (m == 0) throw new ErrorCodeException(105, "The " + c.getName() + " of the " + name + " must be given.");
				continue;
			}
			b.append(c.toXml(mode));
		}
		return b.toString();
	}

	@Override
	String toXml(int mode) throws DataException {
		return "<" + xmlName + ">" + inner(mode) + "</" + xmlName + ">";
	}

	@Override
	String toXmlElement() throws DataException {
		return toXml(ADD);
	}

	/** The inner XML of the aggregate as it would be added. */
	@Override
	String getText() {
		try {
			return inner(ADD);
		} catch (DataException e) {
			return "";
		}
	}

	/** Reads the fields from the inner XML of the aggregate. */
	@Override
	void setText(String text) throws DataException {
		readFrom(QuickBooksObjectBase.parseXml("<" + xmlName + ">" + (text == null ? "" : text) + "</" + xmlName + ">"));
	}

	@Override
	void read(Element parent) throws DataException {
		Element e = QuickBooksObjectBase.child(parent, xmlName);
		if (e != null) {
			readFrom(e);
		} else {
			for (int i = 0; i < columnCount; i++) columns[i].setText("");
			retXml = "";
		}
		setChanged(false);
	}

	/** Reads the fields from the aggregate's element (a Ret element) and keeps its XML. */
	void readFrom(Element e) throws DataException {
		for (int i = 0; i < columnCount; i++) columns[i].read(e);
		retXml = QuickBooksObjectBase.toXml(e);
		setChanged(false);
	}

	/** The aggregate as QuickBooks returned it (with its DataExtRet custom fields). */
	public String read(Object owner) {
		return retXml;
	}

	/** Sets the fields from a whole aggregate (its Ret, Add or Mod element, or the elements inside it). */
	public void write(String xml) throws DataException {
		if (StringUtil.isEmpty(xml)) {
			for (int i = 0; i < columnCount; i++) columns[i].setText("");
			retXml = "";
		} else {
			Element e;
			try {
				e = QuickBooksObjectBase.parseXml(xml);
			} catch (DataException notOneElement) {
				e = QuickBooksObjectBase.parseXml("<" + xmlName + ">" + xml + "</" + xmlName + ">");
			}
			readFrom(e);
		}
		changed = true;
	}

	String getAggregate() {
		return retXml;
	}

	/** A copy with fields of its own: edits to the copy leave this aggregate as it is. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		BaseElement copy = (BaseElement) super.clone();
		copy.initColumns();
		copy.finishInit();
		copy.copyFields(this);
		return copy;
	}

	/** Gives each field the value of that field in the other aggregate, its lines and nested aggregates too. */
	private void copyFields(BaseElement other) throws DataException {
		for (int i = 0; i < columnCount; i++) {
			ColumnField from = other.columns[i], to = columns[i];
			if (to instanceof BaseElement) {
				((BaseElement) to).copyFields((BaseElement) from);
			} else if (to instanceof ChildListField) {
				for (Object item : ((ChildListField) from).getItems()) {
					BaseElement line = ((ChildListField) to).add();
					line.copyFields((BaseElement) item);
					if (((ChildListField) from).readItems.contains(item)) ((ChildListField) to).readItems.add(line);
				}
			} else {
				to.read(QuickBooksObjectBase.parseXml("<Copy>" + from.toXmlElement() + "</Copy>"));
			}
			to.changed = from.changed;
		}
		retXml = other.retXml;
		changed = other.changed;
	}
}
