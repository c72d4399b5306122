package IxveZo;

public class SearchTimeTracking extends TimeEntryFormatter implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches TimeTracking entries by employee (or other worker) and dates, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, "TimeTracking", false, p.get("employeename"), p.get("employeeid"), null, null, ret -> {
			TimeEntry d = new TimeEntry();
			d.config("EnforceMaxLength=False");
			d.load(ret);
			return d;
		}, (d, next) -> {
			p.setOutput("rows@next", next);
			applyOutputs(p, d);
		});
	}

	public String describe() {
		return "<rsb:info desc='Searches TimeTracking entries in QuickBooks by employee and dates.'>" + namespaceDecl + commonParams
				+ EntryInputs.searchInputs("employeename,employeeid", "transaction") + outputSchema + "</rsb:info>";
	}
}
