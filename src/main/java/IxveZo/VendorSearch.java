/*
 * Answers a vendor search. getInfo lists the common and list-search inputs with entity output, and
 * execute runs a paged list query, loading each returned text into a VendorQuery and writing it
 * out.
 */
package IxveZo;

public class VendorSearch extends VendorRequest implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a entity.' default='entity' values='entity'/>";
	static final String OUTPUTS = outputSchema;

	public String getInfo() {
		return "<rsb:info desc='Searches Vendors in QuickBooks.'>" + namespaceDecl + commonParams + ""
				+ PagedSearch.LIST_INPUTS + VendorSearch.OUTPUT_ITEM + VendorSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryType(1);
			PagedSearch.listFilters(this, p, s);
		}, (ret, next) -> {
			VendorQuery data = new VendorQuery();
			data.config("EnforceMaxLength=False");
			data.load(ret);
			// The next value goes on the output before fillOutput writes the rows.
			p.setOutput("rows@next", next);
			fillOutput(p, data);
		});
	}
}
