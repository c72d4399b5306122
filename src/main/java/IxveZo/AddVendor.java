package IxveZo;

public class AddVendor extends VendorRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a Vendor in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + VendorSearch.OUTPUT_ITEM + "<input name=name desc='The name of the vendor.'/><input name=termsid desc='The id of the terms of payment.'/>" + inputSchema
				+ customFieldInputParams + VendorSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the Vendor, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		VendorQuery data = new VendorQuery();
		configureSession(p, data);
		populateRequest(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.add();
			populateCustomFields(p, data);
			fillOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
