/*
 * Adds a SalesReceipt to QuickBooks, or only saves its request to a file. process fills one
 * SalesReceiptData with the customer, addresses, transaction fields and lines, and logs it. It
 * then either saves the request or adds the receipt and writes custom fields and outputs; unlike
 * the other transaction operations here, it has no update branch.
 */
package IxveZo;

public class AddSalesReceipt extends SalesReceiptXml implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Adds a SalesReceipt with its lines, or only writes its request to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		SalesReceiptData d = new SalesReceiptData();
		configureSession(p, d);
		// Null checks only: an empty customer name or id is still set, and a null one is skipped.
		if (p.get("customername") != null) d.setCustomerName(p.get("customername"));
		if (p.get("customerid") != null) d.setCustomerId(p.get("customerid"));
		// buildAddressXml gets an empty starting value here, not the record's current address. The
		// result is set only when EntryInputs.addressGiven finds inputs for that prefix.
		if (EntryInputs.addressGiven(p, "billing")) d.setBillAddress(buildAddressXml(p, "billing", ""));
		if (EntryInputs.addressGiven(p, "shipping")) d.setShipAddress(buildAddressXml(p, "shipping", ""));
		readTxnFields(p, d);
		processLineItems(p, d);
		logRequest(p, d);
		if (!StringUtil.isEmpty(p.get("writetofile"))) {
			d.config("FullRequest=True");
			saveRequestToFile(p, d.getRequest());
			return;
		}
		d.add();
		setCustomFields(p, d);
		setFields(p, d);
	}

	public String describe() {
		return "<rsb:info desc='Adds a SalesReceipt in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem'/>"
				+ "<input name=customername desc='The name of the customer.'/><input name=customerid desc='The id of the customer.'/>"
				+ "<input name=referencenumber desc='The reference number of the sales receipt.'/><input name=messageid desc='The id of the customer message.'/>"
				+ "<input name=itemid# desc='The id of the item.'/><input name=itemoverrideaccountid# desc='The id of the account overriding the item account.'/>"
				+ "<input name=itempricelevelid# desc='The id of the price level of the item.'/>" + inputFields() + customFieldInputParams + outputFields
				+ "</rsb:info>";
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
