/*
 * Describes and runs a paged search of credit card credits: getInfo lists the accepted inputs and
 * outputs, and execute names the query, turns the payee and account inputs into filters, then
 * loads each returned record into a new QbConnectionBean and writes it out.
 */
package IxveZo;

public class CreditCardCreditSearch extends CreditCardCreditXmlBuilder implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem,expenseitem'/>";
	static final String OUTPUTS = OUTPUT_SPEC;

	public String getInfo() {
		return "<rsb:info desc='Searches CreditCardCredits in QuickBooks.'>" + namespaceDecl + commonParams + "<input name='payeename' desc='The payee of the credits.'/><input name='payeeid' desc='The id of the payee.'/><input name='accountname' desc='The credit card account.'/><input name='accountid' desc='The id of the credit card account.'/>"
				+ PagedSearch.SEARCH_INPUTS + CreditCardCreditSearch.OUTPUT_ITEM + CreditCardCreditSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		// The first lambda sets up the search before it runs; the second is called for each
		// returned record, and its next value is passed on unchanged to writeOutput.
		PagedSearch.run(this, p, s -> {
			s.setQueryName("CreditCardCredit");
			PagedSearch.txnFilters(this, p, s, "payeename", "payeeid", "accountname", "accountid");
		}, (ret, next) -> {
			QbConnectionBean data = new QbConnectionBean();
			data.config("EnforceMaxLength=False");
			data.load(ret);
			writeOutput(p, data, next);
		});
	}
}
