/*
 * Reads one CreditCardCredit by id through a QbConnectionBean. The session is configured first,
 * and a missing or empty id raises a ValidationException. Only the id is set before writeResponse,
 * and the info borrows CreditCardCreditSearch's output item and outputs.
 */
package IxveZo;

public class GetCreditCardCredit extends CreditCardCreditXmlBuilder implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Gets a CreditCardCredit from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the CreditCardCredit.' required='true'/>" + CreditCardCreditSearch.OUTPUT_ITEM + CreditCardCreditSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		QbConnectionBean data = new QbConnectionBean();
		configureSession(p, data);
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the CreditCardCredit you want to get.");
		data.setId(p.get("id"));
		writeResponse(p, data);
	}
}
