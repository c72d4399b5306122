/*
 * Adds an ItemReceipt to QuickBooks, or only saves its request to a file. process and describe
 * both branch on getValueMode, so one class serves add (0, returned here) and update (1, from a
 * subclass that overrides it). execute and getInfo just delegate to them.
 */
package IxveZo;

public class AddItemReceipt extends ItemReceiptRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Adds an ItemReceipt with its item and expense lines (or, as UpdateItemReceipt, changes the
	 * ItemReceipt of the id), or only writes its request to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		ItemReceiptData d = new ItemReceiptData();
		configureSession(p, d);
		// Update path only: an id is required, and includelinkedtxns, when given, is parsed as a
		// boolean before the id is set.
		if (getValueMode() == 1) {
			if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the ItemReceipt you want to update.");
			if (!StringUtil.isEmpty(p.get("includelinkedtxns"))) d.setIncludeLinkedTxns(BoolParser.parse(p.get("includelinkedtxns")));
			d.setId(p.get("id"));
		}
		populateFromRequest(p, d);
		logRequest(p, d);
		if (!StringUtil.isEmpty(p.get("writetofile"))) {
			d.config("FullRequest=True");
			saveRequestToFile(p, d.getRequestXml());
			return;
		}
		// Mode 1 sends an update of the ItemReceipt whose id was set above; any other mode adds a
		// new one.
		if (getValueMode() == 1) d.update();
		else d.add();
		populateCustomFields(p, d);
		buildResponse(p, d);
	}

	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='" + (getValueMode() == 1 ? "Updates" : "Adds") + " an ItemReceipt in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append(writeToFileParam);
		// Only the update form declares id and deleteabsentlines, which matches the id check in
		// process.
		if (getValueMode() == 1) {
			s.append("<input name=id desc='The id of the ItemReceipt to update.' required=true/>");
			s.append("<input name=deleteabsentlines desc='ItemReceiptLineItems and/or ItemReceiptExpenseItems: delete the lines not given.'/>");
		}
		s.append("<input name='outputitem' desc='The type of item to output.' default='transaction' values='transaction,lineitem,expenseitem,linkedtxn'/>");
		s.append(buildInputFields());
		s.append(itemInputFields());
		s.append(expenseInputFields());
		s.append(customFieldInputParams);
		s.append(transactionOutputFields + expenseOutputFields + itemOutputFields + linkedTxnOutputFields);
		s.append("</rsb:info>");
		return s.toString();
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
