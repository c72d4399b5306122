/*
 * execute copies the request's parameters into one map, checks the three required inputs, and
 * queries QuickBooks once for each entry's EditSequence. It then sends the ListMergeRq and writes
 * toid as the single output row. send wraps each request in a QBXML envelope and raises
 * QuickBooks' status as an exception, so a failed query stops the merge before it is sent.
 */
package IxveZo;

/**
 * DESKTOPLISTMERGE: merges one list entry into another (QBXML ListMerge): every reference to the
 * entry of fromid moves to the entry of toid, and the first one is deleted.
 */
public class ListMergeOperation implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Merges two entries of a QuickBooks list.'>"
				+ "<input name='listtype' desc='The list, for example Customer, Vendor, Account or Class.' required='true' />"
				+ "<input name='fromid' desc='The ListID of the entry merged away.' required='true' />"
				+ "<input name='toid' desc='The ListID of the entry that remains.' required='true' />"
				+ "<input name='conn' desc='The connection string.' />"
				+ "<input name='qbxmlversion' desc='The QBXML version.' default='13.0' />"
				+ "<output name='id' desc='The ListID of the entry that remains.' />"
				+ "</rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		ParamMap inputs = ParamMap.create();
		inputs.copyFrom(params.getParams());
		RequestUtil.applyParams(params, inputs);
		String type = inputs.get("listtype");
		String from = inputs.get("fromid"), to = inputs.get("toid");
		// An empty or absent input fails here, before anything is sent to QuickBooks.
		if (StringUtil.isEmpty(type) || StringUtil.isEmpty(from) || StringUtil.isEmpty(to)) {
			throw new ValidationException("The listtype, fromid and toid inputs must be specified to merge list entries.");
		}
		// Concatenation runs left to right, so the fromid entry is queried first, then toid, and
		// only then is the merge itself sent.
		String request = "<ListMergeRq requestID=\"1\"><ListMergeType>" + XmlUtil.escape(type) + "</ListMergeType>"
				+ "<MergeFrom><ListID>" + XmlUtil.escape(from) + "</ListID><EditSequence>" + editSequence(inputs, type, from) + "</EditSequence></MergeFrom>"
				+ "<MergeTo><ListID>" + XmlUtil.escape(to) + "</ListID><EditSequence>" + editSequence(inputs, type, to) + "</EditSequence></MergeTo>"
				+ "</ListMergeRq>";
		send(inputs, request);
		// The id output is the toid input as given; it is not read from the merge response.
		params.setOutput("id", to);
		params.endRow();
	}

	private static String editSequence(ParamMap inputs, String type, String id) throws QbException {
		// The type goes unescaped into element names and the XPath, so only letters and digits
		// pass; for example "Customer" gives CustomerQueryRq and the path
		// .../CustomerQueryRs/CustomerRet/EditSequence.
		if (!type.matches("[A-Za-z0-9]+")) {
			throw new ValidationException("The listtype input must be the name of a QuickBooks list.");
		}
		XPathDocument doc = new XPathDocument();
		doc.load(send(inputs, "<" + type + "QueryRq requestID=\"1\"><ListID>" + XmlUtil.escape(id) + "</ListID></" + type + "QueryRq>"));
		doc.select("/QBXML/QBXMLMsgsRs/" + type + "QueryRs/" + type + "Ret/EditSequence");
		return doc.text();
	}

	/**
	 * Sends one request in a QBXML envelope on the connection of the inputs (conn, qbxmlversion) and
	 * returns the response; a status other than 0 is an error with QuickBooks' message.
	 */
	static String send(ParamMap inputs, String request) throws QbException {
		NameValueList exchange = new NameValueList();
		// The version defaults to 13.0 when the input is empty, both in the header and on the
		// exchange.
		String version = StringUtil.isEmpty(inputs.get("qbxmlversion")) ? "13.0" : inputs.get("qbxmlversion");
		exchange.setConnectionString(inputs.get("conn"));
		exchange.setQbxmlVersion(version);
		exchange.setRequestXml("<?xml version=\"1.0\" ?><?qbxml version=\"" + StringUtil.xmlEncode(version) + "\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">"
				+ request + "</QBXMLMsgsRq></QBXML>");
		String response = exchange.getResponseXml();
		XPathDocument doc = new XPathDocument();
		doc.load(response);
		// The first child of QBXMLMsgsRs is the response to the single request; only a statusCode
		// of exactly "0" is taken as success.
		doc.select("/QBXML/QBXMLMsgsRs/[1]");
		if (!"0".equals(doc.getAttr("statusCode"))) {
			throw new QbException(doc.getAttr("statusCode"), doc.getAttr("statusMessage"));
		}
		return response;
	}
}
