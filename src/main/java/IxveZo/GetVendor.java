/*
 * Looks up one Vendor by id: a VendorQuery is configured, a null or empty id raises a
 * ValidationException, and the query with its id is passed to fillOutput.
 */
package IxveZo;

public class GetVendor extends VendorRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a Vendor from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the Vendor.' required='true'/>" + VendorSearch.OUTPUT_ITEM + VendorSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		VendorQuery data = new VendorQuery();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Vendor you want to get.");
		data.setId(p.get("id"));
		fillOutput(p, data);
	}
}
