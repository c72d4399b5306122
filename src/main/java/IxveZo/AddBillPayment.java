package IxveZo;

/**
 * Runs as one step: read the BillPayment fields from the request, log it, then either save it to a
 * file or add it and write the response.
 */
public class AddBillPayment extends BillPaymentRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Process the action.
	 * 
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		BillPaymentGateway gateway;

		gateway = new BillPaymentGateway();

		configureSession(p, gateway);
		// The payment method is resolved from the request first and handed to readBillPayment
		// along with the other fields.
		readBillPayment(p, gateway, paymentMethod(p));
		logRequest(p, gateway);
		

		// With writetofile set, the full request is only saved instead of being sent
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			// FullRequest must be set before getRequestData so the saved file holds the complete
			// request.
			gateway.config("FullRequest=True");
			saveRequestToFile(p, gateway.getRequestData());
		} else {
			gateway.add();
			// Custom fields are read only after add has returned.
			readCustomFields(p, gateway);
			writeResponse(p, gateway, "Add BillPayment Success.");
		}
	}

	/**
	 *  Describe the procedure. Called to get the definition for the procedure.
	 * 
	 *  @return  The procedure definition
	 */
	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info                   " + "desc='Adds a BillPayment in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append(writeToFileParam);
		s.append("<input name='outputitem'           desc='The type of item to output. "
				+ "Unless otherwise specified, each output item will be a transaction.' "
				+ "default='transaction' values='transaction,applyto'/>");
		s.append(buildInputSchema());
		s.append(customFieldInputParams);
		s.append(outputSchema);
		s.append("</rsb:info>");

		return s.toString();
	}

	@Override
	protected int getValueMode() {
		// Value mode 0, as in AddVendorCredit; UpdateEmployee returns 1.
		return 0;
	}

}
