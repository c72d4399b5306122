package IxveZo;

public class SearchStatementCharges extends StatementCharge implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches statement charges by reference number, customer, account and dates, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("Charge");
			PagedSearch.txnFilters(this, p, s, "customername", "customerid", "accountsreceivable", "accountsreceivableid");
			s.setIncludeLineItems(false); // these have no lines
		}, (ret, next) -> {
			StatementChargeData d = new StatementChargeData();
			d.config("EnforceMaxLength=False");
			d.load(ret);
			processResponse(p, d, next);
		});
	}

	public String describe() {
		return "<rsb:info desc='Searches statement charges in QuickBooks by reference number, customer, account and dates.'>" + namespaceDecl + commonParams
				+ EntryInputs.searchInputs("customername,customerid,accountsreceivable,accountsreceivableid", "transaction") + outputSchema + "</rsb:info>";
	}
}
