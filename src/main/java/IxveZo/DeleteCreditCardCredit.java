/*
 * Deletes one CreditCardCredit through a QbConnectionBean component: the session is configured
 * from the request, the TxnID is set from the id input and delete is called. One row echoing the
 * id and success follows.
 */
package IxveZo;

public class DeleteCreditCardCredit extends CreditCardCreditXmlBuilder implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Deletes a CreditCardCredit from QuickBooks by its id.'>" + namespaceDecl + commonParams
				+ "<input name='id' desc='The id of the CreditCardCredit.' required='true'/><output name='id' desc='The id of the deleted CreditCardCredit.'/>"
				+ "<output name='success' desc='Whether the CreditCardCredit was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		QbConnectionBean data = new QbConnectionBean();
		configureSession(p, data);
		// An empty or missing id stops the call before any TxnID is sent; exceptions from delete
		// propagate, so the success row is written only after it returns.
		if (StringUtil.isNullOrEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the CreditCardCredit you want to delete.");
		data.config("TxnID=" + p.get("id"));
		data.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
