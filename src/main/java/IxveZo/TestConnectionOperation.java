/*
 * Runs one round trip to QuickBooks. The request's parameters are copied into a fresh map and
 * adjusted by RequestUtil.applyParams, then a bare HostQueryRq is sent through
 * ListMergeOperation.send. The ProductName text of the reply becomes the message, and one output
 * row is ended whether the query succeeds or raises DataException.
 */
package IxveZo;

/**
 * DESKTOPTESTCONNECTION: sends a HostQuery to QuickBooks through the connection and reports
 * success with the product QuickBooks names, or the error.
 */
public class TestConnectionOperation implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Tests the connection to QuickBooks.'>"
				+ "<input name='conn' desc='The connection string.' />"
				+ "<input name='qbxmlversion' desc='The QBXML version.' default='6.0' />"
				+ "<output name='success' desc='true when QuickBooks answered.' />"
				+ "<output name='message' desc='The product QuickBooks names, or the error.' />"
				+ "</rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		ParamMap inputs = ParamMap.create();
		inputs.copyFrom(params.getParams());
		RequestUtil.applyParams(params, inputs);
		String version = inputs.get("qbxmlversion");
		try {
			String response = ListMergeOperation.send(inputs, "<HostQueryRq requestID=\"1\"/>");
			XPathDocument doc = new XPathDocument();
			doc.load(response);
			doc.select("/QBXML/QBXMLMsgsRs/HostQueryRs/HostRet/ProductName");
			params.setOutput("success", "true");
			params.setOutput("message", doc.text());
		} catch (DataException e) {
			params.setOutput("success", "false");
			params.setOutput("message", e.getMessage());
		}
		params.endRow();
	}
}
