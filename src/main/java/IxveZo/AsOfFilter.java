package IxveZo;

/**
 * The date a report shows balances as of (ReportOpenBalanceAsOf ...): sent once a date is set.
 * ReportDateParam is this class under the name the report operations make it by.
 */
class AsOfFilter extends XmlElement {
	private ReportAsOf date;
	private boolean enabled = false;

	AsOfFilter(ReportAsOf date, String name) {
		super(name);
		this.date = date;
	}

	public void setDate(ReportAsOf date) {
		this.date = date;
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	protected void appendContent(StringBuffer buf) {
		buf.append(date.toXml());
	}
}
