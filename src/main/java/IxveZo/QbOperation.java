package IxveZo;

/**
 * The base of the generic operations on any QuickBooks object (qbAdd, qbGet, qbUpdate, qbDelete):
 * the object is a NameValueList named by the objectname and objecttype (List or Txn) inputs and
 * built from the property#, propertytype# and propertyvalue# inputs; a rawxml input is sent to
 * QuickBooks as it is instead. Each writes one row: a message and the object's elements.
 */
public class QbOperation extends QbRequestBase {
	/**
	 * Both fields hold the same RequestParams after initialize.
	 */
	protected RequestParams params;
	protected RequestParams request;
	private boolean customFields;

	protected void initialize(RequestParams request) {
		this.params = request;
		this.request = request;
	}

	/** 0 when the object is added, 1 when it is updated (an empty value then clears a property). */
	protected int getObjectKind() {
		return 0;
	}

	@Override
	protected int getValueMode() {
		return getObjectKind();
	}

	/** The connection settings and the object's name and type. */
	protected void configure(RequestParams request, NameValueList object) throws QbException {
		configureSession(request, object);
		applyObjectInfo(request, object);
	}

	protected void applyObjectInfo(RequestParams request, NameValueList object) throws QbException {
		String name = request.get("objectname");
		if (StringUtil.isEmpty(name)) throw new ValidationException("The objectname must be specified.");
		object.setObjectName(name);
		// An empty objecttype means List, which matches the default in info.
		object.setObjectType(StringUtil.isEmpty(request.get("objecttype")) ? "List" : request.get("objecttype"));
	}

	/**
	 * Sends the rawxml input when there is one and writes the response: as responsexml, with the
	 * elements of every Ret in it as outputs. False when there is no rawxml.
	 */
	protected boolean handleRawXml(NameValueList object) throws QbException {
		String raw = request.get("rawxml");
		if (StringUtil.isEmpty(raw)) return false;
		object.setRequestXml(raw);
		String response = object.getResponseXml();
		request.setOutput("responsexml", response);
		// Every Ret of every response message goes into one row, and endRow runs once after the
		// loops.
		XmlCursor doc = new XmlCursor();
		doc.load(response);
		doc.select("/QBXML/QBXMLMsgsRs");
		int msgs = doc.count();
		// The positional selectors are 1-based, so both loops run from 1 to count inclusive.
		for (int i = 1; i <= msgs; i++) {
			doc.select("/QBXML/QBXMLMsgsRs/[" + i + "]");
			int rets = doc.count();
			for (int j = 1; j <= rets; j++) {
				doc.select("/QBXML/QBXMLMsgsRs/[" + i + "]/[" + j + "]");
				// Only children whose name ends in Ret become outputs; status-only responses add
				// nothing but responsexml.
				if (doc.name().endsWith("Ret")) QueryHandlerBase.writeRet(request, doc.getOuterXml());
			}
		}
		request.endRow();
		return true;
	}

	/**
	 * The property triplets as elements of the object, in order: dates and booleans in QBXML form,
	 * an aggregate as its XML, and a flattened name such as ParentRef_FullName as the nested element.
	 */
	protected void addProperties(NameValueList object) throws QbException {
		for (int i = 0; i < request.getCount("property"); i++) {
			String name = request.getIndexedValue("property", i);
			// The type is lowercased, so Date and DATE both match date; an empty type counts as
			// string.
			String type = StringUtil.isEmpty(request.getIndexedValue("propertytype", i)) ? "string" : request.getIndexedValue("propertytype", i).toLowerCase();
			String value = request.getIndexedValue("propertyvalue", i);
			// A triplet with no name, or with a value hasValue rejects, is skipped, and the other
			// triplets still apply.
			if (StringUtil.isEmpty(name) || !hasValue(value)) continue;
			if (type.equals("date")) value = formatDate(value);
			else if (type.equals("datetime")) value = formatDateTime(value);
			else if (type.equals("boolean")) value = StringUtil.boolToString(StringUtil.toBoolean(value, false));
			// A leading underscore is not a path: the underscore must come after the first
			// character. Aggregate values are never split.
			if (!type.equals("aggregate") && name.indexOf('_') > 0) {
				String[] path = name.split("_");
				// The value is escaped before it is wrapped, so only the text is escaped and not
				// the generated tags.
				value = XmlUtil.escape(value);
				// The wrapping runs from the last part inward: A_B_C with v gives name A and value
				// <B><C>v</C></B>.
				for (int k = path.length - 1; k > 0; k--) value = "<" + path[k] + ">" + value + "</" + path[k] + ">";
				name = path[0];
			}
			object.setProperty(name, value);
		}
	}

	/** The custom fields (customfield_name#, customfield_value#), sent after the object is saved. */
	protected void addInputs(RequestParams request, NameValueList object) throws QbException {
		for (int i = 0; i < request.getCount("customfield_name"); i++) {
			String name = request.getIndexedValue("customfield_name", i);
			if (StringUtil.isEmpty(name)) continue;
			String value = request.getIndexedValue("customfield_value", i);
			object.setCustomField(name, value == null ? "" : value);
			// This flag makes writeResult sync the custom fields once the object has an id.
			customFields = true;
		}
	}

	/** Writes the row of a verb done on the object: the message, then its elements (xmlOnly: its Ret as xml). */
	protected void writeResult(String message, NameValueList object, boolean xmlOnly) throws QbException {
		// The custom fields are synced before the response is read and written.
		if (customFields) object.syncCustomFields(object.getId());
		request.setOutput("message", message);
		String ret = object.getResponseXml();
		if (xmlOnly) request.setOutput("xml", ret);
		else if (!StringUtil.isEmpty(ret)) QueryHandlerBase.writeRet(request, ret);
		request.endRow();
	}

	protected void execute(String message, NameValueList object, boolean xmlOnly) throws QbException {
		writeResult(message, object, xmlOnly);
	}

	/** The rsb:info of a generic operation, with the inputs after the connection inputs. */
	static String info(String desc, String inputs) {
		return "<rsb:info desc='" + desc + "'>" + namespaceDecl + commonParams
				+ "<input name='objectname' desc='The QuickBooks SDK name of the object, for instance Customer or ItemService.' required='true'/>"
				+ "<input name='objecttype' desc='List for list objects (ListID), Txn for transactions (TxnID).' values='List,Txn' default='List'/>"
				+ inputs + "<input name='rawxml' desc='A raw QBXML request sent as it is; the other inputs are then ignored.'/>"
				+ "<output name='message' desc='What was done.'/><output name='output:*' desc='The elements of the object.'/></rsb:info>";
	}
}
