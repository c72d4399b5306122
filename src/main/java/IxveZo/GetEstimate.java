/*
 * Reads one Estimate by id: execute configures the session on a new Estimate, requires the id,
 * turns on linked transactions and passes the object to buildResponse.
 */
package IxveZo;

public class GetEstimate extends EstimateXmlHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a Estimate from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Estimate.' required='true'/>" + EstimateSearch.OUTPUT_ITEM + EstimateSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		Estimate data = new Estimate();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Estimate you want to get.");
		// Linked transactions are always requested here; no input switches them off.
		data.setIncludeLinkedTxns(true);
		data.setId(p.get("id"));
		buildResponse(p, data);
	}
}
