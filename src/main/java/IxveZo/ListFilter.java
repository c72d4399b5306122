package IxveZo;

/**
 * A report filter on a list (ReportAccountFilter, ReportEntityFilter, ReportItemFilter,
 * ReportClassFilter): a kind (an account type ...), or elements named in a comma-separated list
 * by ListID or FullName, with or without their children.
 */
class ListFilter extends XmlElement {
	private NamedValue kind;
	private ListElementType listType = ListElementType.FULL_NAME;
	private String[] values = new String[0];

	ListFilter(String name) {
		super(name);
	}

	void setKind(NamedValue kind) {
		this.kind = kind;
		values = new String[0];
	}

	public void setListType(ListElementType listType) {
		this.listType = listType;
	}

	public void setListValues(String list) {
		values = StringUtil.split(list, ",");
		kind = null;
	}

	@Override
	protected void appendContent(StringBuffer buf) {
		if (kind != null) kind.writeXml(buf);
		String element = listType.getValue();
		for (String v : values) {
			if (v.trim().length() > 0) buf.append('<').append(element).append('>').append(XmlUtil.escape(v.trim())).append("</").append(element).append('>');
		}
	}
}
