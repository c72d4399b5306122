/*
 * Runs a paged QuickBooks search for JournalEntry transactions through PagedSearch.run, which
 * takes two callbacks. The first names the query and adds the transaction filters. The second
 * loads each returned record into a JournalEntryData and writes it out together with the next-page
 * marker. describe gives the inputs and outputs.
 */
package IxveZo;

public class SearchJournalEntries extends JournalEntryHandler implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches JournalEntries by reference number, entity, account and dates, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("JournalEntry");
			// The four input names are the line-level entity and account filters that txnFilters
			// reads from the request.
			PagedSearch.txnFilters(this, p, s, "lineentityname", "lineentityid", "lineaccount", "lineaccountid");
		}, (ret, next) -> {
			JournalEntryData d = new JournalEntryData();
			d.config("EnforceMaxLength=False");
			d.load(ret);
			// A record is written out only if PagedSearch.wanted accepts its line count, with 0 as
			// the third argument.
			if (PagedSearch.wanted(p, d.getLineCount(), 0)) parseResponseBody(p, d, next);
		});
	}

	public String describe() {
		return "<rsb:info desc='Searches JournalEntries in QuickBooks by reference number, entity, account and dates.'>" + namespaceDecl + commonParams
				+ EntryInputs.searchInputs("lineentityname,lineentityid,lineaccount,lineaccountid", "transaction,lineitem") + outputSpec + "</rsb:info>";
	}
}
