/*
 * Answers a Check search. getInfo lists the payee and bank-account filters, the paging inputs and
 * the outputs. execute queries Check through PagedSearch, loads each returned record into a
 * CheckData and writes it as output rows.
 */
package IxveZo;

public class CheckSearch extends CheckRequest implements Operation {
	/**
	 * outputitem chooses what one output row stands for: the whole check, one of its item lines or
	 * one of its expense lines. It defaults to transaction.
	 */
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem,expenseitem'/>";
	/**
	 * Joins the check, item-line and expense-line output fields, so getInfo can list every column
	 * that outputitem can select.
	 */
	static final String OUTPUTS = checkOutputFields + itemOutputFields + expenseOutputFields;

	public String getInfo() {
		return "<rsb:info desc='Searches Checks in QuickBooks.'>" + namespaceDecl + commonParams + "<input name='payee' desc='The payee of the Checks.'/><input name='payeeid' desc='The id of the payee.'/><input name='account' desc='The bank account.'/><input name='accountid' desc='The id of the bank account.'/>"
				+ PagedSearch.SEARCH_INPUTS + CheckSearch.OUTPUT_ITEM + CheckSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("Check");
			PagedSearch.txnFilters(this, p, s, "payee", "payeeid", "account", "accountid");
		}, (ret, next) -> {
			CheckData data = new CheckData();
			// The setting is applied before load, so it governs how the returned record is read.
			data.config("EnforceMaxLength=False");
			data.load(ret);
			writeOutputRows(p, data, next);
		});
	}
}
