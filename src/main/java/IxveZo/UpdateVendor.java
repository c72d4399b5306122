/*
 * Handles the vendor update operation: getInfo describes its inputs and outputs, while execute
 * checks the id, fills a VendorQuery from the request parameters, then either saves the full
 * request to a file or sends the update and reports the result.
 */
package IxveZo;

public class UpdateVendor extends VendorRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a Vendor in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='id' desc='The id of the Vendor to update.' required='true'/><input name='deleteabsentlines' desc='The line tables whose lines not given are removed.'/>"
				+ VendorSearch.OUTPUT_ITEM + "<input name=name desc='The name of the vendor.'/><input name=termsid desc='The id of the terms of payment.'/>" + inputSchema + customFieldInputParams + VendorSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the Vendor with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		VendorQuery data = new VendorQuery();
		configureSession(p, data);
		// A missing or empty id stops the operation before any input is applied to the query.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Vendor you want to update.");
		data.setId(p.get("id"));
		populateRequest(p, data);
		logRequest(p, data);
		// When writetofile is given, FullRequest makes the request complete and it is only saved,
		// so custom fields and outputs are skipped.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.update();
			// Custom fields are applied only after the update has been sent.
			populateCustomFields(p, data);
			fillOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
