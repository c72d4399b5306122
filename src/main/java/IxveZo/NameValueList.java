package IxveZo;

/**
 * A generic QuickBooks object, element by element: any Ret aggregate read (load) and its elements
 * read by name (getValue); an object of any type (setObjectName, setObjectType "List" or "Txn")
 * built from properties in order (setProperty) and added, updated, read by id or deleted; and a
 * raw exchange of a whole QBXML request (setRequestXml, then getResponseXml).
 * QbObjectData is this class under another name.
 */
class NameValueList extends EntityBase {
	private String objectName = "";
	private String objectId = "";
	private String rawResponse = "";

	NameValueList() {
		super(null);
	}

	@Override
	String getTypeName() {
		return objectName;
	}

	void setObjectName(String name) { objectName = name == null ? "" : name; }
	void setObjectType(String type) { listObject = "List".equalsIgnoreCase(type); }
	void setObjectId(String id) { objectId = id == null ? "" : id; }

	@Override
	public String getId() {
		return objectId;
	}

	/** Reads a Ret aggregate, or (given an id) the object with that id. */
	@Override
	public void load(String retOrId) throws DataException {
		if (retOrId != null && retOrId.trim().startsWith("<")) {
			read(parseXml(retOrId));
			if (objectName.length() == 0) objectName = parseXml(retOrId).getNodeName().replaceAll("Ret$", "");
		} else {
			get(retOrId);
			objectId = retOrId;
		}
	}

	/** The text of an element of the object (an aggregate's XML when it has elements). */
	public String getValue(String name) throws DataException { return config(name); }
	public String getProperty(String name) throws DataException { return config(name); }

	/** Adds an element of the object; properties are sent in the order they are set. */
	public void setProperty(String name, String value) throws DataException { config(name + "=" + value); }

	public void addSetting(String setting) throws DataException { config(setting); }

	/** Drops the properties set. */
	public void reset() {
		read(parseXml("<" + (objectName.length() == 0 ? "Object" : objectName) + "Ret/>"));
	}

	public void closeRequest() throws DataException { delete(); }

	/** Sends a whole QBXML request as it is. */
	public void setRequestXml(String request) throws DataException {
		rawResponse = context.exchange(request);
	}

	/** The response to the raw request; without one, the Ret aggregate last read. */
	@Override
	public String getResponseXml() {
		return rawResponse.length() > 0 ? rawResponse : super.getResponseXml();
	}
}
