/*
 * Adds a Bill to QuickBooks from the request parameters, or writes the built request to the file
 * named by writetofile without sending it. execute fills one BillData through inherited helpers in
 * a fixed order: session, request fields and logging, then either the file save or add, custom
 * fields and the output rows.
 */
package IxveZo;

public class AddBill extends BillRequestBuilder implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem,expenseitem,linkedtxn'/>";
	/**
	 * Covers all four outputitem choices declared above: transaction, lineitem, expenseitem and
	 * linkedtxn.
	 */
	static final String OUTPUTS = billOutputFields + itemOutputFields + expenseOutputFields + linkedTxnOutputFields;

	public String getInfo() {
		return "<rsb:info desc='Adds a Bill in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + OUTPUT_ITEM + billInputFields()
				+ itemInputFields() + expenseInputFields() + customFieldInputParams + OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the Bill, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		BillData bill = new BillData();
		configureSession(p, bill);
		applyRequest(p, bill);
		logRequest(p, bill);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			bill.config("FullRequest=True");
			saveRequestToFile(p, bill.getRequestXml());
		} else {
			bill.add();
			applyCustomFields(p, bill);
			buildResponse(p, bill);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
