/*
 * Deletes one Estimate by its TxnID: getInfo describes the required id input and the id and
 * success outputs, and execute sets up the session, checks the id, deletes and writes one output
 * row.
 */
package IxveZo;

public class DeleteEstimate extends EstimateXmlHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a Estimate from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Estimate.' required='true'/><output name='id' desc='The id of the deleted Estimate.'/>"
				+ "<output name='success' desc='Whether the Estimate was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		Estimate data = new Estimate();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Estimate you want to delete.");
		// The id reaches the Estimate only through this TxnID setting, made before delete.
		data.config("TxnID=" + p.get("id"));
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
