/*
 * Runs an account search through PagedSearch.run. The first callback sets the query name to
 * Account and adds the list filters from p. The second loads each returned record into a
 * RequestConfig and passes it to writeAccount with next. describe builds the input metadata that
 * getInfo returns.
 */
package IxveZo;

public class SearchAccounts extends AddRequestBase implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches the chart of accounts by name, active status and modified time, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("Account");
			PagedSearch.listFilters(this, p, s);
		}, (ret, next) -> {
			RequestConfig a = new RequestConfig();
			// The setting is applied before load so that it is in effect while the record is read.
			a.config("EnforceMaxLength=False");
			a.load(ret);
			writeAccount(p, a, next);
		});
	}

	public String describe() {
		return "<rsb:info desc='Searches the Accounts in QuickBooks by name, active status and modified time.'>" + namespaceDecl + commonParams
				+ "<input name=name desc='The name to match.'/><input name=namematchtype desc='How the name matches.' values='EXACT,STARTSWITH,ENDSWITH,CONTAINS'/>"
				+ "<input name=activestatus desc='Active accounts, inactive ones or all.' values='ACTIVE,INACTIVE,ALL'/>"
				+ EntryInputs.searchInputs("", "entity") + outputsInfo + "</rsb:info>";
	}
}
