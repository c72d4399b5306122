/*
 * Adds a ReceivePayment in QuickBooks, or only saves the request to a file when writetofile is
 * non-empty. getInfo and execute pass to describe and process. process configures the session,
 * fills and logs the request, then branches. The send branch adds the payment, then fills custom
 * fields, then writes the output through processDefault.
 */
package IxveZo;

public class AddReceivePayment extends ReceivePaymentRequest implements Operation {
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }

	/**
	 * Adds a ReceivePayment, or only writes its request to a file.
	 *
	 * @param p  Input request parameters
	 */
	public void process(RequestParams p) throws QbException {
		ReceivePayment item = new ReceivePayment();
		configureSession(p, item);
		populateRequest(p, item);
		logRequest(p, item);

		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			item.config("FullRequest=True");
			// This class reads getRequestData, where the other add operations read getRequestXml.
			saveRequestToFile(p, item.getRequestData());
		} else {
			// Custom fields are filled only after add, so a saved file never carries them.
			item.add();
			populateCustomFields(p, item);
			processDefault(p, item, "");
		}
	}

	public String describe() {
		StringBuffer s = new StringBuffer();
		s.append("<rsb:info desc='Adds a ReceivePayment in QuickBooks.'>");
		s.append(namespaceDecl);
		s.append(commonParams);
		s.append(writeToFileParam);
		// Output rows are transactions unless outputitem is applyto.
		s.append("<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,applyto'/>");
		s.append("<input name='amount' desc='The amount of the payment received from the customer.'/>");
		s.append(getInputSpec());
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
