/*
 * Reads one BillPayment by id; execute delegates to process and getInfo to describe. The payment
 * method input chooses the gateway's kind before the id is set and the response is written.
 */
package IxveZo;

public class GetBillPayment extends BillPaymentRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Reads the BillPayment with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		BillPaymentGateway gateway = new BillPaymentGateway();
		configureSession(p, gateway);
		if (StringUtil.isNullOrEmpty(p.get("id")))
			throw new ValidationException("Please enter the ID of the BillPayment you want to get.");
		// Only an exact, case-sensitive "creditcard" gives 1; every other value gives 0.
		gateway.setPaymentMethod(paymentMethod(p).equals("creditcard") ? 1 : 0);
		gateway.setId(p.get("id"));
		writeResponse(p, gateway, "Get BillPayment Success.");
	}

	/**
	 * The outputitem default is transaction, and applyto is the only other listed value.
	 */
	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='Gets a BillPayment from QuickBooks by its id.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append("<input name='id' desc='The id of the BillPayment.' required='true'/>");
		s.append("<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,applyto'/>");
		s.append(outputSchema);
		s.append("</rsb:info>");
		return s.toString();
	}
}
