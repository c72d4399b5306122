package IxveZo;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The root of the QuickBooks components: the connection (TransactionContext), the QBXML version,
 * the configuration settings (config("Name=value") sets, config("Name") reads), and the sending
 * of one request message in the QBXML envelope with its status checked: a statusCode other than
 * 0 is raised as a DataException with QuickBooks' statusMessage (statusCode 1, no match, is
 * no error for a query).
 */
abstract class QuickBooksObjectBase {
	/** The settings the components keep for their connection rather than as QBXML elements. */
	private static final Set<String> SETTINGS = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	static {
		for (String s : new String[] { "EnforceMaxLength", "IgnoreQBOEWarnings", "AuthFlags", "DelayAfterOpen", "DelayAfterClose", "RecordToFile",
				"SSLAcceptServerCert", "FullRequest", "IncludeRetElements", "StopIterator" }) SETTINGS.add(s);
	}

	protected TransactionContext context;
	private String lastRequest = "";
	private String lastResponse = "";

	protected QuickBooksObjectBase() {
		this(null);
	}

	/** Shares the connection of the given context (a TransactionContext or another component), or opens a new one. */
	protected QuickBooksObjectBase(Object context) {
		if (context instanceof TransactionContext) this.context = (TransactionContext) context;
		else if (context instanceof QuickBooksObjectBase) this.context = ((QuickBooksObjectBase) context).context;
		else this.context = new TransactionContext();
	}

	public void setQbxmlVersion(String version) throws DataException {
		if (!StringUtil.isEmpty(version)) context.qbxmlVersion = version.trim();
	}

	public void setQBXMLVersion(String version) throws DataException {
		setQbxmlVersion(version);
	}

	public String getQbxmlVersion() {
		return context.qbxmlVersion;
	}

	public String getQBXMLVersion() {
		return getQbxmlVersion();
	}

	public String getVersion() {
		return getQbxmlVersion();
	}

	public void setConnectionString(String connectionString) {
		context.setConnectionString(connectionString);
	}

	public void setConnection(String connectionString) {
		setConnectionString(connectionString);
	}

	public void setQBConnectionString(String connectionString) {
		setConnectionString(connectionString);
	}

	public String getConnectionString() {
		return context.connectionString;
	}

	/** Sets ("Name=value") or reads ("Name") a configuration setting; reads return "" after a set. */
	public String config(String setting) throws DataException {
		return handleConfig(new PropertyAccess(setting));
	}

	protected String handleConfig(PropertyAccess access) throws DataException {
		String v = sessionConfig(access);
		if (v == null) throw new ErrorCodeException(400, "Unknown configuration setting: " + access.getName());
		return v;
	}

	/** Reads or writes a connection setting; null when the name is none. */
	protected String sessionConfig(FieldPath access) {
		if (access.matches("QBXMLVersion")) {
			if (access.isRead()) return getQbxmlVersion();
			setQbxmlVersion(access.getValue());
			return "";
		}
		if (!SETTINGS.contains(access.getName())) return null;
		if (access.isRead()) return context.getSetting(access.getName());
		context.settings.put(access.getName(), access.getValue());
		return "";
	}

	boolean isFullRequest() {
		return context.isSet("FullRequest");
	}

	/** The request messages in the QBXML envelope of this component's version. */
	String envelope(String messages) {
		return "<?xml version=\"1.0\" ?><?qbxml version=\"" + StringUtil.xmlEncode(getQbxmlVersion()) + "\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">" + messages
				+ "</QBXMLMsgsRq></QBXML>";
	}

	/**
	 * Sends one request message and returns its response (the ...Rs element). A status other than
	 * 0 is an error, except 1 (no match) for a query.
	 */
	Element send(String message, boolean query) throws DataException {
		lastRequest = envelope(message);
		lastResponse = context.exchange(lastRequest);
		Element rs = null;
		Element msgs = child(parseXml(lastResponse), "QBXMLMsgsRs");
		for (Node n = msgs == null ? null : msgs.getFirstChild(); n != null && rs == null; n = n.getNextSibling()) {
			if (n instanceof Element) rs = (Element) n;
		}
		if (rs == null) throw new DataException(604, "QuickBooks returned no response message: " + lastResponse);
		int code = StringUtil.toInt(rs.getAttribute("statusCode"), 0);
		if (code != 0 && !(code == 1 && query)) throw new DataException(code, rs.getAttribute("statusMessage"));
		return rs;
	}

	/** The last response text QuickBooks returned. */
	String getLastResponse() {
		return lastResponse;
	}

	// --- XML helpers over the JDK's DOM

	static Element parseXml(String xml) throws DataException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new DataException(e, 605, "Invalid QBXML: " + DataException.describe(e));
		}
	}

	static Element child(Element parent, String name) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) return (Element) n;
		}
		return null;
	}

	static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) found.add((Element) n);
		}
		return found;
	}

	static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent();
	}

	static String toXml(Element e) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(e), new StreamResult(w));
			return w.toString();
		} catch (Exception x) {
			throw new DataException(x, 605, DataException.describe(x));
		}
	}
}
