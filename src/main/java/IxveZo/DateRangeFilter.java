package IxveZo;

/**
 * A date range of a report (ReportPeriod, ReportModifiedDateRangeFilter) given as "from:to",
 * where either date may be left out for an open range.
 */
class DateRangeFilter extends XmlElement {
	private final String fromElement;
	private final String toElement;
	private String from = "";
	private String to = "";

	DateRangeFilter(String name, String fromElement, String toElement) {
		super(name);
		this.fromElement = fromElement;
		this.toElement = toElement;
	}

	public void setExpression(String range) {
		int colon = range.indexOf(':');
		from = (colon < 0 ? range : range.substring(0, colon)).trim();
		to = colon < 0 ? "" : range.substring(colon + 1).trim();
	}

	public boolean isSet() {
		return from.length() > 0 || to.length() > 0;
	}

	@Override
	protected void appendContent(StringBuffer buf) {
		if (from.length() > 0) buf.append('<').append(fromElement).append('>').append(XmlUtil.escape(from)).append("</").append(fromElement).append('>');
		if (to.length() > 0) buf.append('<').append(toElement).append('>').append(XmlUtil.escape(to)).append("</").append(toElement).append('>');
	}
}
