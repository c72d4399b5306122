/*
 * Updates a Bill. execute builds a BillData bean, configures its session, sets the required id,
 * applies the inputs and logs the request. It then either saves the full request XML or sends the
 * update and writes the output. getValueMode answers 1 to the inherited request builders.
 */
package IxveZo;

public class UpdateBill extends BillRequestBuilder implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a Bill in QuickBooks: its fields, and its lines by item_behavior# and expensebehavior# (ADD, UPDATE, DELETE).'>"
				+ namespaceDecl + commonParams + writeToFileParam + "<input name='id' desc='The id of the Bill to update.' required='true'/>"
				+ "<input name='deleteabsentlines' desc='BillLineItems and/or BillExpenseItems: the lines of those tables that are not given are removed.'/>"
				+ AddBill.OUTPUT_ITEM + billInputFields() + itemInputFields() + expenseInputFields() + customFieldInputParams + AddBill.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the Bill with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		BillData bill = new BillData();
		configureSession(p, bill);
		// A null or empty id fails here, before any input is applied.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Bill you want to update.");
		bill.setId(p.get("id"));
		applyRequest(p, bill);
		logRequest(p, bill);
		// Any non-empty writetofile means nothing is sent. FullRequest=True makes the bean build
		// the whole request, which is saved instead, with no custom fields or output.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			bill.config("FullRequest=True");
			saveRequestToFile(p, bill.getRequestXml());
		} else {
			bill.update();
			applyCustomFields(p, bill);
			buildResponse(p, bill);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
