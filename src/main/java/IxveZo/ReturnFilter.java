package IxveZo;

/**
 * Which rows or columns a report returns (QBXML ReturnRows, ReturnColumns).
 */
class ReturnFilter extends XmlElement {
	private ReturnAction action;

	ReturnFilter(String name) {
		super(name);
	}

	public void setAction(ReturnAction action) {
		this.action = action;
	}

	@Override
	protected void appendContent(StringBuffer buf) {
		if (action != null) buf.append(action.toXml());
	}
}
