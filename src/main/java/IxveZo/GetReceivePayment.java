/*
 * Reads one ReceivePayment by id: execute only delegates to process, which configures the session,
 * requires the id, sets it and passes the object to processDefault with an empty third argument,
 * while describe builds the info block that getInfo returns.
 */
package IxveZo;

public class GetReceivePayment extends ReceivePaymentRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Reads the ReceivePayment with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		ReceivePayment item = new ReceivePayment();
		configureSession(p, item);
		// A null or empty id is rejected here, before setId or processDefault runs.
		if (StringUtil.isNullOrEmpty(p.get("id")))
			throw new ValidationException("Please enter the ID of the ReceivePayment you want to get.");
		item.setId(p.get("id"));
		processDefault(p, item, "");
	}

	/**
	 * Builds the info block piece by piece in a StringBuffer; outputitem offers transaction or
	 * applyto, with transaction as the default.
	 */
	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='Gets a ReceivePayment from QuickBooks by its id.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append("<input name='id' desc='The id of the ReceivePayment.' required='true'/>");
		s.append("<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,applyto'/>");
		s.append(outputSpec);
		s.append("</rsb:info>");
		return s.toString();
	}
}
