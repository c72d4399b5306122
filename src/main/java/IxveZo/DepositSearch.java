/*
 * Describes and runs a deposit search: getInfo joins fixed descriptor fragments into one info
 * string, and execute hands PagedSearch a setup step that names the Deposit query and its account
 * filters, plus a step that turns each returned result into output rows.
 */
package IxveZo;

public class DepositSearch extends DepositTransaction implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem'/>";
	static final String OUTPUTS = OUTPUT_FIELDS + ITEM_OUTPUT_FIELDS;

	public String getInfo() {
		return "<rsb:info desc='Searches Deposits in QuickBooks.'>" + namespaceDecl + commonParams + "<input name='deposittoaccount' desc='The account deposited to.'/><input name='deposittoaccountid' desc='The id of the account deposited to.'/>"
				+ PagedSearch.SEARCH_INPUTS + DepositSearch.OUTPUT_ITEM + DepositSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("Deposit");
			// The two nulls leave the first two filter slots of txnFilters empty, so only the
			// deposited-to account name and id are offered.
			PagedSearch.txnFilters(this, p, s, null, null, "deposittoaccount", "deposittoaccountid");
		}, (ret, next) -> {
			Deposit data = new Deposit();
			// The config is applied before load(ret), so it is already in force while the result
			// is read in.
			data.config("EnforceMaxLength=False");
			data.load(ret);
			fillOutputWithRows(p, data, next);
		});
	}
}
