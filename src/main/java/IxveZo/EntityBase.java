package IxveZo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * An entity component: one QuickBooks object (a transaction or a list object) as a field table in
 * QBXML element order. It sends the Add aggregate (add), the Mod aggregate with the fields changed
 * since it was read (update), the query by id with its custom fields (get), the TxnDel/ListDel
 * request (delete), and custom fields as DataExtAdd/DataExtMod (setCustomField, then
 * syncCustomFields). config("Name=value") sets and config("Name") reads the connection settings,
 * a field by its name or element name, a line field ("List[i].Field"), a whole line
 * ("ListAggregate[i]"), the number of lines ("ListCount"), and any other element of the aggregate
 * (sent before the lines; read from the Ret). QbTransactionBase is this class under another name.
 */
abstract class EntityBase extends QuickBooksObjectBase {
	/**
	 * Fields in QBXML element order. getFirstIndex and getLastIndex bound the entity's own fields,
	 * and every loop walks them in this order.
	 */
	protected ColumnField[] columns = new ColumnField[0];
	protected int columnCount;
	protected QbContainer container;
	protected EntityType[] entityTypes = new EntityType[0];
	/** A list object (ListID, ListDel) rather than a transaction (TxnID, TxnDel). */
	protected boolean listObject;
	protected boolean includeLinkedTxns;
	/**
	 * True only while read runs, so values coming from QuickBooks skip the length check.
	 */
	private boolean loading;
	private Element ret;
	private String retXml = "";
	/**
	 * Both maps keep insertion order, so extras and custom fields go out in the order they were
	 * set.
	 */
	private final Map<String, String> extras = new LinkedHashMap<String, String>();
	private final Map<String, String> customFields = new LinkedHashMap<String, String>();

	protected EntityBase(Object context) {
		super(context);
	}

	/** The QBXML object name (the type of entityTypes that getEntityIndex picks). */
	String getTypeName() {
		int i = getEntityIndex();
		// An index out of range gives an empty name, and the requests would then start with a bare
		// AddRq.
		return i < 0 || i >= entityTypes.length ? "" : entityTypes[i].getName();
	}

	int getEntityIndex() {
		return -1;
	}

	/** Creates the field table. */
	protected void initFields() {
	}

	/** The fields of the entity are those after getFirstIndex, up to getLastIndex. */
	int getFirstIndex() {
		// With -1, the field range starts at index 0.
		return -1;
	}

	int getLastIndex() {
		return columnCount - 1;
	}

	protected void setColumns(ColumnField... fields) {
		columns = fields;
		columnCount = fields.length;
		for (ColumnField c : fields) c.setOwner(this);
	}

	/** The common head of a transaction: TxnID, TimeCreated, TimeModified, EditSequence, TxnNumber. */
	protected ColumnField[] txnHeader() {
		return new ColumnField[] { new BoundedStringField(this, "", "Id", "TxnID", 2, 0, 0), new BoundedStringField(this, "", "TimeCreated", "TimeCreated", 2, 2, 0),
				new BoundedStringField(this, "", "TimeModified", "TimeModified", 2, 2, 0),
				new BoundedStringField(this, "", "EditSequence", "EditSequence", 2, 0, 2, 16), new IntField(this, 0, "TransactionNumber", "TxnNumber", 2, 2, 0) };
	}

	/** The common head of a list object: ListID, TimeCreated, TimeModified, EditSequence. */
	protected ColumnField[] listHeader() {
		return new ColumnField[] { new BoundedStringField(this, "", "Id", "ListID", 2, 0, 0), new BoundedStringField(this, "", "TimeCreated", "TimeCreated", 2, 2, 0),
				new BoundedStringField(this, "", "TimeModified", "TimeModified", 2, 2, 0),
				new BoundedStringField(this, "", "EditSequence", "EditSequence", 2, 0, 2, 16) };
	}

	static boolean isVersionAtLeast(String version, String minimum) {
		// Versions are compared as numbers, so "13.0" counts as at least "8.0", which a string
		// comparison would deny.
		return StringUtil.toDouble(version, 0) >= StringUtil.toDouble(minimum, 0);
	}

	boolean isLengthChecked() {
		// EnforceMaxLength defaults to true, and it is never applied while read runs.
		return !loading && StringUtil.toBoolean(context.settings.get("EnforceMaxLength"), true);
	}

	/** The field of that name, else the field of that element name. */
	ColumnField findColumn(String name) {
		// A match on name wins over any match on element name, whatever the field order; both
		// ignore case.
		for (int i = getFirstIndex() + 1; i <= getLastIndex(); i++) if (columns[i].getName().equalsIgnoreCase(name)) return columns[i];
		for (int i = getFirstIndex() + 1; i <= getLastIndex(); i++) if (columns[i].getXmlName().equalsIgnoreCase(name)) return columns[i];
		return null;
	}

	/** The reference a name stands for: XName is the full name, XId the ListID of reference X. */
	private RefField findRef(String name) {
		String n = name.toLowerCase();
		// "CustomerId" and "CustomerName" both look up the field Customer. The suffix is tested in
		// lower case but cut from the name as given.
		String base = n.endsWith("id") ? name.substring(0, n.length() - 2) : n.endsWith("name") ? name.substring(0, n.length() - 4) : null;
		ColumnField c = base == null ? null : findColumn(base);
		return c instanceof RefField ? (RefField) c : null;
	}

	/** The line list of that name (or that name without its plural s). */
	ChildListField findList(String name) {
		for (int i = getFirstIndex() + 1; i <= getLastIndex(); i++) {
			// "InvoiceLine" and "InvoiceLines" find the same list, in any case.
			if (columns[i] instanceof ChildListField && (columns[i].getName().equalsIgnoreCase(name) || (columns[i].getName() + "s").equalsIgnoreCase(name))) {
				return (ChildListField) columns[i];
			}
		}
		return null;
	}

	// --- the config paths

	@Override
	protected String handleConfig(PropertyAccess access) throws DataException {
		return accessProperty(access);
	}

	/** Reads or writes a configuration path; the entities handle their own paths first. */
	protected String accessProperty(PropertyAccess access) throws DataException {
		return getAggregateValue(access);
	}

	protected String getAggregateValue(FieldPath path) throws DataException {
		// The session settings are tried first, so no field or element can hide them.
		String v = sessionConfig(path);
		if (v != null) return v;
		String n = path.getName();
		// "ClearXFlag" is handled as "ClearX".
		if (n.startsWith("Clear") && n.endsWith("Flag")) n = n.substring(0, n.length() - 4);
		int dot = n.indexOf('.');
		// "List.Field" with the path's index addresses one field of one line. dot > 0 keeps a
		// leading dot from counting.
		ChildListField list = dot > 0 ? findList(n.substring(0, dot)) : null;
		if (list != null) {
			BaseElement item = list.get(path.getIndex());
			if (path.isRead()) return item.getField(n.substring(dot + 1));
			item.setField(n.substring(dot + 1), path.getValue());
			return "";
		}
		// "ListAggregate" reads or writes a whole line; 9 is the length of "Aggregate".
		list = n.endsWith("Aggregate") ? findList(n.substring(0, n.length() - 9)) : null;
		if (list != null) {
			if (path.isRead()) return list.get(path.getIndex()).read(this);
			list.get(path.getIndex()).write(path.getValue());
			return "";
		}
		// "ListCount" resolves to the list itself, whose text is the number of lines; 5 is the
		// length of "Count".
		list = n.endsWith("Count") ? findList(n.substring(0, n.length() - 5)) : null;
		ColumnField c = list != null ? list : findColumn(n);
		if (c != null) {
			if (path.isRead()) return c.getText();
			c.setText(path.getValue());
			// Marked changed so the next update sends it even where the field's mode sends only
			// changed fields.
			c.setChanged(true);
			return "";
		}
		RefField ref = findRef(n);
		if (ref != null) {
			// The suffix picks the half of the reference: XId is its ListID, XName its full name.
			boolean id = n.toLowerCase().endsWith("id");
			if (path.isRead()) return id ? ref.getListId() : ref.getFullName();
			if (id) ref.setListId(path.getValue());
			else ref.setFullName(path.getValue());
			return "";
		}
		if (path.isRead()) {
			// A value set by config wins. Otherwise a leaf of the last Ret gives its text, an
			// aggregate its XML, and a missing element "".
			if (extras.containsKey(n)) return extras.get(n);
			Element e = child(ret, n);
			return e == null ? "" : children(e, null).isEmpty() ? e.getTextContent() : toXml(e);
		}
		// Any other name is kept and sent as its own element; read clears these.
		extras.put(n, path.getValue());
		return "";
	}

	/** The Ret aggregate last read, or null. */
	protected Element getRet() {
		return ret;
	}

	/** Drops an element set by config that is not a field. */
	protected void removeExtra(String name) {
		extras.remove(name);
	}

	/** Sets the fields named in an item. */
	protected void applyRecord(DataRecord record) throws DataException {
		for (String name : record.getNames()) config(name + "=" + record.get(name));
	}

	String getLineItemField(String collectionName, String fieldName, int index) throws DataException {
		ChildListField list = findList(collectionName);
		if (list == null) throw new EntityException(401, "The field does not exist: " + collectionName + "." + fieldName + "[" + index + "]");
		return list.get(index).getField(fieldName);
	}

	void setLineItemField(String collectionName, String fieldName, String value, int index) throws DataException {
		ChildListField list = findList(collectionName);
		if (list == null) throw new EntityException(401, "The field does not exist: " + collectionName + "." + fieldName + "[" + index + "]");
		list.get(index).setField(fieldName, value);
	}

	// --- the QBXML requests

	private String body(int mode) throws DataException {
		StringBuilder b = new StringBuilder();
		boolean extrasSent = false;
		for (int i = getFirstIndex() + 1; i <= getLastIndex(); i++) {
			ColumnField c = columns[i];
			// Extras go just before the first line list, so they come ahead of the lines in the
			// aggregate. With no list they go last.
			if (!extrasSent && c instanceof ChildListField) {
				appendExtras(b);
				extrasSent = true;
			}
			int m = mode == ColumnField.ADD ? c.addMode : c.modMode;
			// Mode 2 is never sent, and mode 0 must be set or the request fails. Mode 1 is sent on
			// add when set, and on update only when changed since the read.
			if (m == 2) continue;
			if (m == 0 && !c.isModified()) {
				throw new ErrorCodeException(105, mode == ColumnField.MOD ? "The " + getTypeName() + " has no " + c.getName() + "; get it by its id before an update."
						: "The " + c.getName() + " property must be set to add a " + getTypeName() + ".");
			}
			if (m == 1 && !(mode == ColumnField.ADD ? c.isModified() : c.isChanged())) continue;
			b.append(c.toXml(mode));
		}
		if (!extrasSent) appendExtras(b);
		return b.toString();
	}

	private void appendExtras(StringBuilder b) {
		for (Map.Entry<String, String> e : extras.entrySet()) {
			String v = e.getValue() == null ? "" : e.getValue();
			// A value starting with "<" is taken as XML and inserted as is. Any other is escaped,
			// so "A&B" goes as "A&amp;B".
			b.append('<').append(e.getKey()).append('>').append(v.trim().startsWith("<") ? v : XmlUtil.escape(v)).append("</").append(e.getKey()).append('>');
		}
	}

	String buildAddRq() throws DataException {
		String t = getTypeName();
		return "<" + t + "AddRq><" + t + "Add>" + body(ColumnField.ADD) + "</" + t + "Add></" + t + "AddRq>";
	}

	String buildModRq() throws DataException {
		String t = getTypeName();
		return "<" + t + "ModRq><" + t + "Mod>" + body(ColumnField.MOD) + "</" + t + "Mod></" + t + "ModRq>";
	}

	/** The query for one object by its id, with its lines and its custom fields (OwnerID 0). */
	String buildQueryRq(String id) {
		String t = getTypeName(), idName = listObject ? "ListID" : "TxnID";
		boolean lines = false;
		for (int i = getFirstIndex() + 1; i <= getLastIndex(); i++) lines |= columns[i] instanceof ChildListField;
		// IncludeLineItems is asked for only for a transaction that has line lists.
		return "<" + t + "QueryRq><" + idName + ">" + XmlUtil.escape(id) + "</" + idName + ">" + (lines && !listObject ? "<IncludeLineItems>true</IncludeLineItems>" : "")
				+ (includeLinkedTxns ? "<IncludeLinkedTxns>true</IncludeLinkedTxns>" : "") + "<OwnerID>0</OwnerID></" + t + "QueryRq>";
	}

	/** Adds the object to QuickBooks and reads back what QuickBooks stored. */
	public void add() throws DataException {
		readRet(send(buildAddRq(), false));
	}

	/** Sends the fields changed since the object was read (its id and EditSequence with them). */
	public void update() throws DataException {
		readRet(send(buildModRq(), false));
	}

	/** Reads the object with that id from QuickBooks, with its lines and custom fields. */
	public void get(String id) throws DataException {
		if (StringUtil.isEmpty(id)) throw new ErrorCodeException(106, "The id of the " + getTypeName() + " must be given.");
		Element rs = send(buildQueryRq(id), false);
		// A response without the Ret is reported here as not found, before readRet could report it
		// as missing.
		if (child(rs, getTypeName() + "Ret") == null) {
			throw new DataException(500, "The " + getTypeName() + " with id \"" + id + "\" could not be found in QuickBooks.");
		}
		readRet(rs);
	}

	/** Reads the list object of that full name from QuickBooks, with its custom fields. */
	public void getByName(String fullName) throws DataException {
		String t = getTypeName();
		Element rs = send("<" + t + "QueryRq><FullName>" + XmlUtil.escape(fullName) + "</FullName><OwnerID>0</OwnerID></" + t + "QueryRq>", false);
		if (child(rs, t + "Ret") == null) throw new DataException(500, "The " + t + " \"" + fullName + "\" could not be found in QuickBooks.");
		readRet(rs);
	}

	public void getById(String id) throws DataException {
		get(id);
	}

	/** Deletes the object (by its id) from QuickBooks. */
	public void delete() throws DataException {
		String id = getId(), t = getTypeName();
		if (StringUtil.isEmpty(id)) throw new ErrorCodeException(106, "The id of the " + t + " to delete must be given.");
		String kind = listObject ? "List" : "Txn";
		send("<" + kind + "DelRq><" + kind + "DelType>" + t + "</" + kind + "DelType><" + kind + "ID>" + XmlUtil.escape(id) + "</" + kind + "ID></" + kind + "DelRq>", false);
	}

	private void readRet(Element rs) throws DataException {
		Element r = child(rs, getTypeName() + "Ret");
		if (r == null) throw new DataException(604, "QuickBooks returned no " + getTypeName() + "Ret.");
		read(r);
	}

	/** Sets every field from a Ret aggregate. */
	void read(Element r) throws DataException {
		// The flag is reset in finally, so a field that fails to read does not leave length checks
		// off.
		loading = true;
		try {
			for (int i = getFirstIndex() + 1; i <= getLastIndex(); i++) columns[i].read(r);
		} finally {
			loading = false;
		}
		ret = r;
		retXml = toXml(r);
		// Extras set by config are dropped once a Ret is read; after that, such names read from
		// the Ret.
		extras.clear();
	}

	/** Reads the object from its Ret aggregate (a search result). */
	public void load(String retAggregate) throws DataException {
		read(parseXml(retAggregate));
	}

	public boolean parse(String retAggregate) throws DataException {
		load(retAggregate);
		return true;
	}

	public void loadXml(String retAggregate) throws DataException { load(retAggregate); }
	public void loadResponse(String retAggregate) throws DataException { load(retAggregate); }

	// --- custom fields

	/** Sets a custom field; it is sent to QuickBooks by the next syncCustomFields. */
	public void setCustomField(String name, String value) {
		// Null is stored as "", so its DataExtValue is sent empty.
		customFields.put(name, value == null ? "" : value);
	}

	public void addCustomField(String name, String value) {
		setCustomField(name, value);
	}

	/**
	 * Sends the custom fields set since the last call (DataExtMod for those the object has,
	 * DataExtAdd for the others) and reads the object with that id again.
	 */
	public void syncCustomFields(String id) throws DataException {
		for (Map.Entry<String, String> f : customFields.entrySet()) {
			boolean exists = false;
			// Mod is used only if the last Ret has a DataExtRet of exactly this name, case
			// included; otherwise Add.
			for (Element d : children(ret, "DataExtRet")) exists |= f.getKey().equals(text(d, "DataExtName"));
			String op = exists ? "DataExtMod" : "DataExtAdd", t = getTypeName();
			send("<" + op + "Rq><" + op + "><OwnerID>0</OwnerID><DataExtName>" + XmlUtil.escape(f.getKey()) + "</DataExtName>"
					+ (listObject ? "<ListDataExtType>" + t + "</ListDataExtType><ListObjRef><ListID>" + XmlUtil.escape(id) + "</ListID></ListObjRef>"
							: "<TxnDataExtType>" + t + "</TxnDataExtType><TxnID>" + XmlUtil.escape(id) + "</TxnID>")
					+ "<DataExtValue>" + XmlUtil.escape(f.getValue()) + "</DataExtValue></" + op + "></" + op + "Rq>", false);
		}
		// Cleared only after every send succeeds; if one throws, the next call sends every entry
		// again. get then reloads the Ret, so a later call sees the new DataExtRet.
		customFields.clear();
		get(id);
	}

	public void updateCustomFields(String id) throws DataException { syncCustomFields(id); }
	public void refreshCustomFields(String id) throws DataException { syncCustomFields(id); }
	public void setCustomFieldOwnerId(String id) throws DataException { syncCustomFields(id); }
	public void setCustomFieldTxnId(String id) throws DataException { syncCustomFields(id); }
	public void setCustomFieldsKey(String id) throws DataException { syncCustomFields(id); }
	public void markDirty(String id) throws DataException { syncCustomFields(id); }
	public void reload(String id) throws DataException { syncCustomFields(id); }
	public void loadById(String id) throws DataException { syncCustomFields(id); }
	public void setId(String id) throws DataException { syncCustomFields(id); }
	public void setTxnId(String id) throws DataException { syncCustomFields(id); }
	public void setRefId(String id) throws DataException { syncCustomFields(id); }

	// --- ids, verbs and texts under the names the callers use

	public String getId() {
		// "" when the entity has no ListID or TxnID column.
		ColumnField c = findColumn(listObject ? "ListID" : "TxnID");
		return c == null ? "" : c.getText();
	}

	public String getTxnId() { return getId(); }
	public String getRefId() { return getId(); }

	/** The QBXML version, which line groups take as their context. */
	public String getContext() {
		return getQbxmlVersion();
	}

	public void setIncludeLinkedTxns(boolean include) { includeLinkedTxns = include; }
	public boolean isIncludeLinkedTxns() { return includeLinkedTxns; }
	public boolean getIncludeLinkedTxns() { return includeLinkedTxns; }

	/**
	 * The request that add (or, for an object read from QuickBooks, update) sends; with the
	 * FullRequest setting, the whole QBXML document.
	 */
	public String getRequestXml() throws DataException {
		// Without an id, the object is new and the Add request is built. Once the object has been
		// read or added, the Mod request is built.
		String rq = StringUtil.isEmpty(getId()) ? buildAddRq() : buildModRq();
		return isFullRequest() ? envelope(rq) : rq;
	}

	public String getRequestText() throws DataException { return getRequestXml(); }
	public String getRequestData() throws DataException { return getRequestXml(); }
	public String getRequest() throws DataException { return getRequestXml(); }
	public String toXml() throws DataException { return getRequestXml(); }

	/** The Ret aggregate last read (with its DataExtRet custom fields). */
	public String getResponseXml() { return retXml; }
	public String getResponseText() { return retXml; }
	public String getResponse() { return retXml; }
	public String getXml() { return retXml; }
	public String getResponseAggregate() { return retXml; }
	public String getDetails() { return retXml; }
	public String getLastExchange() { return retXml; }

	public String attribute(String setting) throws DataException { return config(setting); }
	public String field(String setting) throws DataException { return config(setting); }
	public String getField(String setting) throws DataException { return config(setting); }
	public String getAttribute(String setting) throws DataException { return config(setting); }
	public void setConfig(String setting) throws DataException { config(setting); }
}
