/*
 * Reads one Check by id: it configures the session, rejects a missing or empty id, turns on linked
 * transactions, sets the id and writes the output. Its info reuses CheckSearch's output item and
 * outputs.
 */
package IxveZo;

public class GetCheck extends CheckRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a Check from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Check.' required='true'/>" + CheckSearch.OUTPUT_ITEM + CheckSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		CheckData data = new CheckData();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Check you want to get.");
		data.setIncludeLinkedTxns(true);
		data.setId(p.get("id"));
		writeOutput(p, data);
	}
}
