/*
 * Updates a CreditCardCredit through a QbConnectionBean. execute sets its session and required id,
 * fills the transaction from the inputs and logs the request. It then saves the full request when
 * writetofile is given, or else sends the update, fills the custom fields and writes the response.
 */
package IxveZo;

public class UpdateCreditCardCredit extends CreditCardCreditXmlBuilder implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Updates a CreditCardCredit in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam
				+ "<input name='id' desc='The id of the CreditCardCredit to update.' required='true'/><input name='deleteabsentlines' desc='The line tables whose lines not given are removed.'/>"
				+ CreditCardCreditSearch.OUTPUT_ITEM + transactionInputSpec() + customFieldInputParams + CreditCardCreditSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Reads the CreditCardCredit with the given id, applies the inputs and sends the changes.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		QbConnectionBean data = new QbConnectionBean();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the CreditCardCredit you want to update.");
		data.setId(p.get("id"));
		fillTransaction(p, data);
		logRequest(p, data);
		// FullRequest=True builds the whole request so it can be saved without being sent.
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.update();
			fillCustomFields(p, data);
			writeResponse(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 1;
	}
}
