package IxveZo;

import org.w3c.dom.Element;

/**
 * One of a transaction's item lines, which is either a plain line (ItemLine, CreditMemoLine, ...:
 * the fields of LineItemData.GroupLine, with the markup of an estimate line) or an item-group line
 * (ItemGroupLine, CreditMemoLineGroup, ...: its group, quantity and unit of measure, and its
 * sub-lines in the Ret aggregate it keeps). A whole aggregate set on the line (the group as
 * LineItemData writes it) is sent as it is.
 */
class TxnLine extends LineItemData.GroupLine {
	final String groupName;
	RefField group;
	DecimalColumn markupRate, markupRatePercent;
	private String aggregate = "";
	private boolean readAsGroup;

	TxnLine(boolean purchase, String line, String groupLine) {
		super(purchase, line);
		groupName = groupLine;
	}

	@Override
	protected void initColumns() {
		super.initColumns();
		group = new RefField(null, "", "Group", "ItemGroupRef", 1, 1, 2);
		if (purchase) return;
		markupRate = new DecimalColumn(null, "", "MarkupRate", "MarkupRate", 1, 1, 2);
		markupRatePercent = new DecimalColumn(null, "", "MarkupRatePercent", "MarkupRatePercent", 1, 1, 2);
		ColumnField[] c = java.util.Arrays.copyOf(columns, columnCount + 4);
		c[columnCount] = serialNumber;
		c[columnCount + 1] = lotNumber;
		c[columnCount + 2] = markupRate;
		c[columnCount + 3] = markupRatePercent;
		columns = c;
		columnCount = c.length;
	}

	boolean isGroup() {
		return readAsGroup || group.isModified();
	}

	String getGroupName() { return group.getFullName(); }
	String getGroupId() { return group.getListId(); }
	void setGroupName(String v) { group.setFullName(v); changed = true; }
	void setGroupId(String v) { group.setListId(v); changed = true; }

	/** A field by its name; GroupName and GroupId are the line's item group. */
	@Override
	public String getField(String fieldName) throws DataException {
		if (fieldName.equalsIgnoreCase("GroupName")) return getGroupName();
		if (fieldName.equalsIgnoreCase("GroupId")) return getGroupId();
		return super.getField(fieldName);
	}

	@Override
	public void setField(String fieldName, String value) throws DataException {
		if (fieldName.equalsIgnoreCase("GroupName")) setGroupName(value);
		else if (fieldName.equalsIgnoreCase("GroupId")) setGroupId(value);
		else super.setField(fieldName, value);
	}

	/** The line as QuickBooks returned it (a group with its sub-lines), or the aggregate set. */
	String getLineAggregate() {
		String ret = read(this);
		return ret.length() > 0 ? ret : aggregate;
	}

	/** A whole aggregate (ItemGroupLineAdd/Mod ...) to send in place of the line's fields. */
	void setLineAggregate(String xml) {
		aggregate = xml == null ? "" : xml;
		changed = true;
	}

	@Override
	void readFrom(Element e) throws DataException {
		aggregate = "";
		readAsGroup = e.getTagName().equals(groupName + "Ret");
		group.read(e);
		super.readFrom(e);
	}

	/** The line as sent in an Add (ADD) or Mod (MOD): the aggregate set, the group line, or the plain line. */
	String toLineXml(int mode) throws DataException {
		String add = "<" + groupName + "Add>";
		if (mode == MOD && aggregate.startsWith(add)) {
			// a new group in an update is a Mod with line id -1
			return "<" + groupName + "Mod><TxnLineID>-1</TxnLineID>" + aggregate.substring(add.length(), aggregate.length() - add.length() - 1) + "</" + groupName + "Mod>";
		}
		if (aggregate.length() > 0) return aggregate;
		String tag = (isGroup() ? groupName : name) + (mode == MOD ? "Mod" : "Add");
		return "<" + tag + ">" + (isGroup() ? groupInner(mode) : inner(mode)) + "</" + tag + ">";
	}

	private String groupInner(int mode) throws DataException {
		String id = txnLineId.getValue();
		boolean isNew = StringUtil.isEmpty(id) || id.equals("-1");
		StringBuilder b = new StringBuilder();
		if (mode == MOD) b.append("<TxnLineID>").append(isNew ? "-1" : XmlUtil.escape(id)).append("</TxnLineID>");
		if (mode == ADD || isNew) b.append(group.toXmlElement());
		for (ColumnField c : new ColumnField[] { quantity, unitOfMeasure }) if (mode == ADD ? c.isModified() : c.isChanged()) b.append(c.toXmlElement());
		return b.toString();
	}
}
