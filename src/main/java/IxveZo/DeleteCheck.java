/*
 * Deletes one Check by binding a CheckData component to the session, setting its TxnID to the id
 * input and calling delete, then writes one row that echoes the id with success true.
 */
package IxveZo;

public class DeleteCheck extends CheckRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a Check from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Check.' required='true'/><output name='id' desc='The id of the deleted Check.'/>"
				+ "<output name='success' desc='Whether the Check was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		CheckData data = new CheckData();
		configureSession(p, data);
		// Without an id there is nothing to target; the check follows session setup, and an error
		// from delete leaves no row.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Check you want to delete.");
		data.config("TxnID=" + p.get("id"));
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
