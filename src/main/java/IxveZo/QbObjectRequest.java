package IxveZo;

import org.w3c.dom.Element;

/**
 * The QBXML requests for one object of a type (typeName()): by id (&lt;XQueryRq&gt;&lt;TxnID&gt;) and its
 * delete (&lt;TxnDelRq&gt;), sent on the connection of a component; subclasses change the request
 * pieces (NamedListQuery: list objects by ListID and full name). submit keeps the Ret answered.
 */
abstract class QbObjectRequest {
	protected QuickBooksObjectBase session;
	/** Whether built requests are wrapped in the QBXML envelope. */
	boolean wrapRequests = true;
	/** Whether the queries ask for the custom fields (OwnerID 0). */
	boolean customFields = true;
	private String ret = "";

	/** Sends on the connection of the given component. */
	QbObjectRequest(Object session) {
		// A component that is not a QuickBooksObjectBase fails here with a ClassCastException.
		this.session = (QuickBooksObjectBase) session;
	}

	abstract String typeName();

	String idQueryPrefix() {
		return "<" + typeName() + "QueryRq><TxnID>";
	}

	String idQuerySuffix() {
		// OwnerID 0 is asked for only from QBXML 2.0 on, and only while customFields is true.
		return "</TxnID>" + (supportsVersion("2.0") && !isOwnerIdSuppressed() ? "<OwnerID>0</OwnerID>" : "") + "</" + typeName() + "QueryRq>";
	}

	String deletePrefix() {
		return "<TxnDelRq><TxnDelType>" + typeName() + "</TxnDelType>";
	}

	String deleteSuffix() {
		return "</TxnDelRq>";
	}

	/** The id element of the queries (TxnID or ListID). */
	private String idTag() {
		String p = idQueryPrefix();
		// The element is the last tag of the prefix: "<InvoiceQueryRq><TxnID>" gives "TxnID". An
		// overriding idQueryPrefix must therefore end with the id element's opening tag.
		return p.substring(p.lastIndexOf('<') + 1, p.length() - 1);
	}

	/** Checks the object before a request; nothing to check by default. */
	protected void validate() throws DataException {
	}

	/** QuickBooks takes no ActiveStatus with an id or a full name, so there is none by default. */
	String activeStatusFilter() {
		return "";
	}

	boolean supportsVersion(String version) {
		return EntityBase.isVersionAtLeast(session.getQbxmlVersion(), version);
	}

	boolean isOwnerIdSuppressed() {
		return !customFields;
	}

	String requestHeader(int kind) {
		return "<?xml version=\"1.0\" ?><?qbxml version=\"" + StringUtil.xmlEncode(session.getQbxmlVersion()) + "\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">";
	}

	String requestFooter() {
		return "</QBXMLMsgsRq></QBXML>";
	}

	/** The request of an item: GetById or Delete with its id. */
	protected String buildRequest(RequestItem item) throws DataException {
		validate();
		// An empty item gives an empty request, but only after validate() has run.
		if (item.isEmpty()) return "";
		String id = "<" + idTag() + ">" + XmlUtil.escape(item.getValue()) + "</" + idTag() + ">";
		String body;
		// The query prefix already opens the id element, so only the escaped value goes between
		// prefix and suffix.
		if (item.isAction("GetById")) body = idQueryPrefix() + XmlUtil.escape(item.getValue()) + idQuerySuffix();
		else if (item.isAction("Delete")) body = deletePrefix() + id + deleteSuffix();
		else throw new RequestException(110, "Unknown request action: " + item.getAction());
		return wrapRequests ? requestHeader(3) + body + requestFooter() : body;
	}

	/** Sends a whole request; a status other than 0 is an error with QuickBooks' message. */
	void submit(String request, int kind) throws DataException {
		Element rs = (Element) QuickBooksObjectBase.parseXml(session.context.exchange(request)).getElementsByTagName("QBXMLMsgsRs").item(0);
		// The first child of QBXMLMsgsRs is the response to the request; if either element is
		// absent, error 604 is thrown.
		rs = rs == null ? null : QuickBooksObjectBase.children(rs, null).stream().findFirst().orElse(null);
		if (rs == null) throw new DataException(604, "QuickBooks returned no response message.");
		int code = StringUtil.toInt(rs.getAttribute("statusCode"), 0);
		if (code != 0) throw new RequestException(code, rs.getAttribute("statusMessage"));
		// ret is replaced on every successful submit; a failed submit leaves the previous value.
		Element r = QuickBooksObjectBase.children(rs, null).stream().filter(e -> e.getTagName().endsWith("Ret")).findFirst().orElse(null);
		ret = r == null ? "" : QuickBooksObjectBase.toXml(r);
	}

	/** Reads the object with that id. */
	public void requestById(String id) throws DataException {
		// Kind 3 is passed as buildRequest uses it with requestHeader.
		submit(buildRequest(new RequestItem("GetById", id)), 3);
	}

	/** The Ret of the last request ("" when it answered none). */
	String getRet() {
		return ret;
	}
}
