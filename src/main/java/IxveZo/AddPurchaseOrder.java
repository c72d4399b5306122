/*
 * Adds a PurchaseOrder to QuickBooks, or only saves its request to a file. process builds one
 * PurchaseOrderData in order: session, the id checks in update mode, header fields, vendor
 * address, ship-to and lines, then logging. getValueMode (0 here, 1 in an overriding subclass)
 * chooses add or update both there and in describe.
 */
package IxveZo;

public class AddPurchaseOrder extends PurchaseOrderRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Adds a PurchaseOrder with its lines, shipped to the company unless another ship-to is given
	 * (or, as UpdatePurchaseOrder, changes the PurchaseOrder of the id), or only writes its request
	 * to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		PurchaseOrderData d = new PurchaseOrderData();
		configureSession(p, d);
		if (getValueMode() == 1) {
			if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the PurchaseOrder you want to update.");
			if (!StringUtil.isEmpty(p.get("includelinkedtxns"))) d.setIncludeLinkedTxns(BoolParser.parse(p.get("includelinkedtxns")));
			d.setId(p.get("id"));
		}
		applyHeaderParams(p, d);
		// The current vendor address is passed to buildAddressXml along with the vendor inputs.
		// The result replaces it only when EntryInputs.addressGiven finds vendor inputs.
		if (EntryInputs.addressGiven(p, "vendor")) d.setVendorAddress(buildAddressXml(p, "vendor", d.getVendorAddress()));
		// The mode is passed to applyShipTo as the string "update" or "add"; with mode 0 here it
		// always receives "add".
		applyShipTo(p, d, getValueMode() == 1 ? "update" : "add");
		applyLineItems(p, d);
		logRequest(p, d);
		if (!StringUtil.isEmpty(p.get("writetofile"))) {
			d.config("FullRequest=True");
			saveRequestToFile(p, d.getRequestXml());
			return;
		}
		// Mode 1 updates the PurchaseOrder whose id was set above; otherwise a new one is added.
		if (getValueMode() == 1) d.update();
		else d.add();
		applyCustomFields(p, d);
		writeResponse(p, d);
	}

	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='" + (getValueMode() == 1 ? "Updates" : "Adds") + " a PurchaseOrder in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append(writeToFileParam);
		if (getValueMode() == 1) {
			s.append("<input name=id desc='The id of the PurchaseOrder to update.' required=true/>");
			s.append("<input name=deleteabsentlines desc='Set to PurchaseOrderLineItems to delete the lines not given.'/>");
		}
		s.append("<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem,linkedtxn'/>");
		s.append("<input name=referencenumber desc='The Purchase Order number.'/>");
		s.append("<input name=shiptoname desc='A customer, vendor, employee or other name whose address the order is shipped to.'/>");
		s.append(buildInputXml());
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
