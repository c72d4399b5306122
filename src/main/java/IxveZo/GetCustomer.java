/*
 * Looks up one Customer by id: execute configures the session on a new CustomerRecord, rejects a
 * null or empty id with a ValidationException, then sets the id and hands the record to
 * writeOutput.
 */
package IxveZo;

public class GetCustomer extends CustomerXmlHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a Customer from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Customer.' required='true'/>" + CustomerSearch.OUTPUT_ITEM + CustomerSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		CustomerRecord data = new CustomerRecord();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Customer you want to get.");
		data.setId(p.get("id"));
		writeOutput(p, data);
	}
}
