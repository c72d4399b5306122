/*
 * Adds an Estimate in QuickBooks from the request parameters, or only saves the request to a file.
 * execute fills the data in a fixed order: session first, then customer, transaction fields and
 * line items, and logs the request before the branch.
 */
package IxveZo;

public class AddEstimate extends EstimateXmlHandler implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a Estimate in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + EstimateSearch.OUTPUT_ITEM + "<input name=customername desc='The customer of the transaction.'/><input name=customerid desc='The id of the customer.'/><input name=referencenumber desc='The reference number of the transaction.'/>" + inputFields()
				+ customFieldInputParams + EstimateSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the Estimate, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		Estimate data = new Estimate();
		configureSession(p, data);
		EstimateSearch.customer(this, p, data);
		fillTransactionFields(p, data);
		fillLineItems(p, data);
		logRequest(p, data);
		// Custom fields and the response are handled only after add, so a request saved to a file
		// never gets them.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.add();
			fillCustomFields(p, data);
			buildResponse(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		// Mode 0 is add; the Invoice code in this document treats 1 as update.
		return 0;
	}
}
