/*
 * Updates a ReceivePayment. execute hands over to process, which builds a ReceivePayment bean,
 * sets its session and required id, populates it from the inputs and logs the request. It then
 * either saves the full request when writetofile is given, or sends the update, populates the
 * custom fields and writes the default output with an empty third argument. describe builds the
 * info text that getInfo returns.
 */
package IxveZo;

public class UpdateReceivePayment extends ReceivePaymentRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Updates the ReceivePayment with the given id: its fields, and its applied-to transactions by
	 * appliedto_behavior# (ADD, UPDATE, DELETE).
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		ReceivePayment item = new ReceivePayment();
		configureSession(p, item);
		if (StringUtil.isNullOrEmpty(p.get("id")))
			throw new ValidationException("Please enter the ID of the ReceivePayment you want to update.");
		item.setId(p.get("id"));
		populateRequest(p, item);
		logRequest(p, item);

		// FullRequest=True builds the whole request so it is saved rather than sent, and custom
		// fields and output are then skipped.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			item.config("FullRequest=True");
			saveRequestToFile(p, item.getRequestData());
		} else {
			item.update();
			populateCustomFields(p, item);
			processDefault(p, item, "");
		}
	}

	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='Updates a ReceivePayment in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append(writeToFileParam);
		s.append("<input name='id' desc='The id of the ReceivePayment to update.' required='true'/>");
		s.append("<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,applyto'/>");
		// Besides the shared parameters, the info lists outputitem, deleteabsentlines and amount
		// ahead of the generated input spec.
		s.append("<input name='deleteabsentlines' desc='Set to ReceivePaymentLineItems to remove the applied-to transactions not given.'/>");
		s.append("<input name='amount' desc='The amount of the payment received from the customer.'/>");
		s.append(getInputSpec());
		s.append(customFieldInputParams);
		s.append(outputSpec);
		s.append("</rsb:info>");
		return s.toString();
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
