/*
 * Handles the vendor credit update operation: getInfo lists its header, expense and item line
 * inputs, while execute checks the id, fills a QuickbooksGateway from the request parameters, then
 * either saves the full request to a file or sends the update and reports the result.
 */
package IxveZo;

public class UpdateVendorCredit extends VendorCreditRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a VendorCredit in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='id' desc='The id of the VendorCredit to update.' required='true'/><input name='deleteabsentlines' desc='The line tables whose lines not given are removed.'/>"
				+ VendorCreditSearch.OUTPUT_ITEM + getInputSpec() + getExpenseInputSpec() + getItemInputSpec() + customFieldInputParams + VendorCreditSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the VendorCredit with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		QuickbooksGateway data = new QuickbooksGateway();
		configureSession(p, data);
		// A missing or empty id stops the operation before any input is applied.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the VendorCredit you want to update.");
		data.setId(p.get("id"));
		setFieldsFromRequest(p, data);
		logRequest(p, data);
		// When writetofile is given, the complete request is only saved, with no custom fields or
		// outputs.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.update();
			// Custom fields are applied only after the update has been sent.
			applyCustomFields(p, data);
			buildOutput(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
