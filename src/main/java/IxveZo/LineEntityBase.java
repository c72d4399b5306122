package IxveZo;

/**
 * The base of the components with lines: the transactions their LinkedTxn aggregates link to
 * (read from the Ret with IncludeLinkedTxns), field factories, and references set and read by
 * name or id through config: "ClassName" and "ClassId" are the FullName and ListID of the field
 * named Class (the ClassRef element).
 */
abstract class LineEntityBase extends QbTransactionBase {
	protected final ChildListField linked = new ChildListField(this, "LinkedTxn", "", "LinkedTxn", "", 2, 2, 0, Linked::new);

	protected LineEntityBase() {
		super(null);
	}

	/** A transaction linked to this one: its id, type, date, reference number, link type and amount. */
	static class Linked extends BaseElement {
		BoundedStringField id, type, date, refNumber, linkType;
		DecimalColumn amount;

		Linked() {
			init("LinkedTxn", 2, 2, 0);
		}

		@Override
		protected void initColumns() {
			id = new BoundedStringField(null, "", "TxnId", "TxnID", 2, 2, 0);
			type = new BoundedStringField(null, "", "TxnType", "TxnType", 2, 2, 0);
			date = new BoundedStringField(null, "", "TxnDate", "TxnDate", 2, 2, 0);
			refNumber = new BoundedStringField(null, "", "RefNumber", "RefNumber", 2, 2, 0);
			linkType = new BoundedStringField(null, "", "LinkType", "LinkType", 2, 2, 0);
			amount = new DecimalColumn(null, "", "Amount", "Amount", 2, 2, 0);
			columns = new Column[] { id, type, date, refNumber, linkType, amount };
			columnCount = columns.length;
		}
	}

	@Override
	protected String accessProperty(PropertyAccess access) throws DataException {
		String n = access.getName();
		ColumnField c = n.indexOf('.') < 0 ? findColumn(n.replaceAll("(Name|Id)$", "")) : null;
		if (!(c instanceof RefField) || c.getName().equalsIgnoreCase(n)) return super.accessProperty(access);
		RefField r = (RefField) c;
		boolean id = n.endsWith("Id");
		if (access.isRead()) return id ? r.getListId() : r.getFullName();
		if (id) r.setListId(access.getValue());
		else r.setFullName(access.getValue());
		return "";
	}

	protected RefField ref(String name, String xmlName) {
		return new RefField(this, "", name, xmlName, 1, 1, 2);
	}

	protected BoundedStringField str(String name, String xmlName) {
		return new BoundedStringField(this, "", name, xmlName, 1, 1, 2);
	}

	protected DateField date(String name, String xmlName) {
		return new DateField(this, "", name, xmlName, 1, 1, 2);
	}

	protected DecimalColumn number(String name, String xmlName) {
		return new DecimalColumn(this, "", name, xmlName, 1, 1, 2);
	}

	protected BooleanColumn flag(String name, String xmlName) {
		return new BooleanColumn(this, 0, name, xmlName, 1, 1, 2);
	}

	protected AggregateField address(String name) {
		return new AggregateField(this, name, name, 1, 1, 2);
	}

	/** Sets an address aggregate; an update sends it only when it differs. */
	protected void setAddress(AggregateField f, String xml) {
		String v = xml == null ? "" : xml;
		if (v.equals(f.getText())) return;
		f.setText(v);
		f.setChanged(true);
	}

	/** A value QuickBooks computes, read from the Ret. */
	protected String ret(String element) throws DataException {
		return config(element);
	}

	Linked link(int i) {
		return (Linked) linked.get(i);
	}

	public int getLinkedTxnCount() { return linked.size(); }
	public String getLinkedTxnId(int i) { return link(i).id.getValue(); }
	public String getLinkedTxnType(int i) { return link(i).type.getValue(); }
	public String getLinkedTxnDate(int i) { return link(i).date.getValue(); }
	public String getLinkedTxnRefNumber(int i) { return link(i).refNumber.getValue(); }
	public String getLinkedTxnReferenceNumber(int i) { return link(i).refNumber.getValue(); }
	public String getLinkedTxnLinkType(int i) { return link(i).linkType.getValue(); }
	public String getLinkedTxnAmount(int i) { return link(i).amount.getValue(); }
}
