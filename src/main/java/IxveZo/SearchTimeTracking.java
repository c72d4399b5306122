package IxveZo;

public class SearchTimeTracking extends TimeEntryFormatter implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches TimeTracking entries by employee (or other worker) and dates, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("TimeTracking");
			PagedSearch.txnFilters(this, p, s, "employeename", "employeeid", null, null);
			s.setIncludeLineItems(false); // these have no lines
		}, (ret, next) -> {
			TimeEntry d = new TimeEntry();
			d.config("EnforceMaxLength=False");
			d.load(ret);
			p.setOutput("rows@next", next);
			applyOutputs(p, d);
		});
	}

	public String describe() {
		return "<rsb:info desc='Searches TimeTracking entries in QuickBooks by employee and dates.'>" + namespaceDecl + commonParams
				+ EntryInputs.searchInputs("employeename,employeeid", "transaction") + outputSchema + "</rsb:info>";
	}
}
