/*
 * Adds a SalesOrder to QuickBooks, or only saves its request to a file. process fills one
 * ResultItem with the id in update mode, the customer name and id, billing and shipping addresses,
 * transaction fields and lines. It then logs the request and either saves it or sends it and
 * writes custom fields and outputs. getValueMode, 0 here, selects add or update in both process
 * and describe.
 */
package IxveZo;

public class AddSalesOrder extends SalesOrderRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Adds a SalesOrder with its lines (or, as UpdateSalesOrder, changes the SalesOrder of the
	 * id), or only writes its request to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		ResultItem d = new ResultItem();
		configureSession(p, d);
		if (getValueMode() == 1) {
			if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the SalesOrder you want to update.");
			if (!StringUtil.isEmpty(p.get("includelinkedtxns"))) d.setIncludeLinkedTxns(BoolParser.parse(p.get("includelinkedtxns")));
			d.setId(p.get("id"));
		}
		// These are null checks, not emptiness checks: an empty customername or customerid is
		// still passed on, while a null one leaves the field alone.
		if (p.get("customername") != null) d.setCustomerName(p.get("customername"));
		if (p.get("customerid") != null) d.setCustomerId(p.get("customerid"));
		// Each address is rebuilt from its current value plus the billing or shipping inputs. It
		// is set only when EntryInputs.addressGiven finds inputs with that prefix.
		if (EntryInputs.addressGiven(p, "billing")) d.setBillingAddress(buildAddressXml(p, "billing", d.getBillingAddress()));
		if (EntryInputs.addressGiven(p, "shipping")) d.setShippingAddress(buildAddressXml(p, "shipping", d.getShippingAddress()));
		populateTransaction(p, d);
		applyLineItems(p, d);
		logRequest(p, d);
		if (!StringUtil.isEmpty(p.get("writetofile"))) {
			d.config("FullRequest=True");
			saveRequestToFile(p, d.getRequestXml());
			return;
		}
		// Mode 1 updates the order of the id; otherwise a new order is added.
		if (getValueMode() == 1) d.update();
		else d.add();
		addCustomFields(p, d);
		addOutputFields(p, d);
	}

	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='" + (getValueMode() == 1 ? "Updates" : "Adds") + " a SalesOrder in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append(writeToFileParam);
		if (getValueMode() == 1) {
			s.append("<input name=id desc='The id of the SalesOrder to update.' required=true/>");
			s.append("<input name=deleteabsentlines desc='Set to SalesOrderLineItems to delete the lines not given.'/>");
		}
		s.append("<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem,linkedtxn'/>");
		s.append("<input name=customername desc='The name of the customer. Either customername or customerid is required.'/>");
		s.append("<input name=customerid desc='The id of the customer.'/>");
		s.append("<input name=referencenumber desc='The reference number of the sales order.'/>");
		s.append(inputSpec());
		s.append(customFieldInputParams);
		s.append(outputSpec);
		s.append("</rsb:info>");
		return s.toString();
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
