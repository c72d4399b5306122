/*
 * Searches QuickBooks employees through PagedSearch. One callback sets query type 2 and applies
 * the list filters. The other loads each returned ret into an EmployeeRecord and writes it through
 * handleResponse.
 */
package IxveZo;

public class EmployeeSearch extends EmployeeRequestHandler implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a entity.' default='entity' values='entity,earnings'/>";
	static final String OUTPUTS = outputSchema;

	public String getInfo() {
		return "<rsb:info desc='Searches Employees in QuickBooks.'>" + namespaceDecl + commonParams + ""
				+ PagedSearch.LIST_INPUTS + EmployeeSearch.OUTPUT_ITEM + EmployeeSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryType(2);
			PagedSearch.listFilters(this, p, s);
		}, (ret, next) -> {
			EmployeeRecord data = new EmployeeRecord();
			// EnforceMaxLength=False is set before load, so it is already in place while ret is
			// read.
			data.config("EnforceMaxLength=False");
			data.load(ret);
			handleResponse(p, data);
		});
	}
}
