/*
 * Updates a BillPayment. execute hands over to process, which builds a BillPaymentGateway,
 * configures its session, checks the id, picks the payment method, sets the id, reads the inputs
 * and logs the request. It then either saves the full request or sends the update, reads the
 * custom fields and writes the response. describe builds the info text that getInfo returns.
 */
package IxveZo;

public class UpdateBillPayment extends BillPaymentRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Updates the BillPayment with the given id: its fields, and its applied-to transactions by
	 * appliedto_behavior# (ADD, UPDATE, DELETE).
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		BillPaymentGateway gateway = new BillPaymentGateway();
		configureSession(p, gateway);
		if (StringUtil.isNullOrEmpty(p.get("id")))
			throw new ValidationException("Please enter the ID of the BillPayment you want to update.");
		// paymentMethod(p) is called twice. The text "creditcard" selects method 1 and any other
		// text selects 0, and readBillPayment gets the same text.
		gateway.setPaymentMethod(paymentMethod(p).equals("creditcard") ? 1 : 0);
		gateway.setId(p.get("id"));
		readBillPayment(p, gateway, paymentMethod(p));
		logRequest(p, gateway);

		// With writetofile set, FullRequest=True builds the whole request for saving, and nothing
		// is sent.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			gateway.config("FullRequest=True");
			saveRequestToFile(p, gateway.getRequestData());
		} else {
			gateway.update();
			readCustomFields(p, gateway);
			writeResponse(p, gateway, "Update BillPayment Success.");
		}
	}

	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='Updates a BillPayment in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append(writeToFileParam);
		s.append("<input name='id' desc='The id of the BillPayment to update.' required='true'/>");
		s.append("<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,applyto'/>");
		s.append("<input name='deleteabsentlines' desc='Set to BillPaymentChecksAppliedTo to remove the applied-to transactions not given.'/>");
		s.append(buildInputSchema());
		s.append(customFieldInputParams);
		s.append(outputSchema);
		s.append("</rsb:info>");
		return s.toString();
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
