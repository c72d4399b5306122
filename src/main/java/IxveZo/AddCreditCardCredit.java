package IxveZo;

public class AddCreditCardCredit extends CreditCardCreditXmlBuilder implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Adds a CreditCardCredit in QuickBooks.'>" + namespaceDecl + commonParams + writeToFileParam + CreditCardCreditSearch.OUTPUT_ITEM + transactionInputSpec()
				+ customFieldInputParams + CreditCardCreditSearch.OUTPUTS + "</rsb:info>";
	}

	/**
	 * Adds the CreditCardCredit, or only writes its request to the file named by writetofile.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		QbConnectionBean data = new QbConnectionBean();
		configureSession(p, data);
		fillTransaction(p, data);
		logRequest(p, data);
		if (!StringUtil.isNullOrEmpty(p.get("writetofile"))) {
			data.config("FullRequest=True");
			saveRequestToFile(p, data.getRequestXml());
		} else {
			data.add();
			fillCustomFields(p, data);
			writeResponse(p, data);
		}
	}

	@Override
	protected int getValueMode() {
		return 0;
	}
}
