/*
 * Looks up one Employee by id: configureSession runs on a new EmployeeRecord first, a null or
 * empty id then raises a ValidationException, and otherwise the record with its id goes to
 * handleResponse.
 */
package IxveZo;

public class GetEmployee extends EmployeeRequestHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a Employee from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Employee.' required='true'/>" + EmployeeSearch.OUTPUT_ITEM + EmployeeSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		EmployeeRecord data = new EmployeeRecord();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Employee you want to get.");
		data.setId(p.get("id"));
		handleResponse(p, data);
	}
}
