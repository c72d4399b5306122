/*
 * Adds an Employee to QuickBooks, or only saves its request to the file named by writetofile.
 * execute builds one EmployeeRecord and logs it, and on the send path adds it, then sets custom
 * fields, then handles the response.
 */
package IxveZo;

public class AddEmployee extends EmployeeRequestHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a Employee in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + EmployeeSearch.OUTPUT_ITEM + "<input name='ssn' desc='The social security number of the employee.'/><input name='releaseddate' desc='The date the employee was released.'/>" + inputSchema()
				+ customFieldInputParams + EmployeeSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the Employee, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		EmployeeRecord data = new EmployeeRecord();
		configureSession(p, data);
		buildRequest(p, data);
		logRequest(p, data);
		// Any non-empty writetofile skips the add entirely: nothing is sent and handleResponse is
		// not called.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.add();
			addCustomFields(p, data);
			handleResponse(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
