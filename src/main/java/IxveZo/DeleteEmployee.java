/*
 * Deletes one Employee through an EmployeeRecord bound to the session. Like other list objects it
 * is addressed by ListID, and one row echoing the id with success follows the delete.
 */
package IxveZo;

public class DeleteEmployee extends EmployeeRequestHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a Employee from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Employee.' required='true'/><output name='id' desc='The id of the deleted Employee.'/>"
				+ "<output name='success' desc='Whether the Employee was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		EmployeeRecord data = new EmployeeRecord();
		configureSession(p, data);
		// An empty id is rejected after session setup; exceptions from delete propagate, so the
		// success row is written only when the delete returns.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Employee you want to delete.");
		data.config("ListID=" + p.get("id"));
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
