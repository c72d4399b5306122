/*
 * Adds a CreditMemo to QuickBooks, or only saves its request to a file. execute puts the session,
 * header fields and line items on one TransactionData before logging it, so the saved or sent
 * request carries all of them.
 */
package IxveZo;

public class AddCreditMemo extends CreditMemoRequest implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a CreditMemo in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + CreditMemoSearch.OUTPUT_ITEM + "<input name=customername desc='The customer of the transaction.'/><input name=customerid desc='The id of the customer.'/><input name=referencenumber desc='The reference number of the transaction.'/>" + buildAllInputFields()
				+ customFieldInputParams + CreditMemoSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the CreditMemo, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		TransactionData data = new TransactionData();
		configureSession(p, data);
		populateRequest(p, data);
		populateLineItems(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			// Custom fields are set only after add(), so a request written to file never contains
			// them.
			data.add();
			populateCustomFields(p, data);
			buildResponse(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
