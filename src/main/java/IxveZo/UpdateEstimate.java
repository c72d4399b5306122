/*
 * Updates an Estimate. execute builds the Estimate bean, sets its session and required id, sets
 * the customer through EstimateSearch, fills the transaction fields and then the lines, and logs
 * the request. It then either saves the full request when writetofile is given, or sends the
 * update, fills the custom fields and builds the response.
 */
package IxveZo;

public class UpdateEstimate extends EstimateXmlHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a Estimate in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='id' desc='The id of the Estimate to update.' required='true'/><input name='deleteabsentlines' desc='The line tables whose lines not given are removed.'/>"
				+ EstimateSearch.OUTPUT_ITEM + "<input name=customername desc='The customer of the transaction.'/><input name=customerid desc='The id of the customer.'/><input name=referencenumber desc='The reference number of the transaction.'/>" + inputFields() + customFieldInputParams + EstimateSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the Estimate with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		Estimate data = new Estimate();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Estimate you want to update.");
		data.setId(p.get("id"));
		// The customer is set from the inputs by a static helper of EstimateSearch, before any of
		// the other fields.
		EstimateSearch.customer(this, p, data);
		fillTransactionFields(p, data);
		fillLineItems(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.update();
			fillCustomFields(p, data);
			buildResponse(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
