/*
 * Updates a CreditMemo through a TransactionData bean. execute sets its session and required id,
 * populates the header fields and then the line items, and logs the request. It then either saves
 * the full request when writetofile is given, or sends the update, populates the custom fields and
 * builds the response.
 */
package IxveZo;

public class UpdateCreditMemo extends CreditMemoRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a CreditMemo in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='id' desc='The id of the CreditMemo to update.' required='true'/><input name='deleteabsentlines' desc='The line tables whose lines not given are removed.'/>"
				+ CreditMemoSearch.OUTPUT_ITEM + "<input name=customername desc='The customer of the transaction.'/><input name=customerid desc='The id of the customer.'/><input name=referencenumber desc='The reference number of the transaction.'/>" + buildAllInputFields() + customFieldInputParams + CreditMemoSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the CreditMemo with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		TransactionData data = new TransactionData();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the CreditMemo you want to update.");
		data.setId(p.get("id"));
		populateRequest(p, data);
		// Lines go in a second pass after the header fields, and both passes run before the
		// request is logged.
		populateLineItems(p, data);
		logRequest(p, data);
		// On this offline path nothing is sent, so custom fields and the response are skipped.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.update();
			populateCustomFields(p, data);
			buildResponse(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
