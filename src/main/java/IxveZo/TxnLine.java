package IxveZo;

import org.w3c.dom.Element;

/**
 * A line of a transaction, its fields in the QBXML order of its kind (SALES, INVOICE, ESTIMATE,
 * PURCHASE_ORDER, ITEM, EXPENSE, JOURNAL: the element names in order). An item-group line holds
 * its ItemGroupRef and is sent as the group aggregate (ItemGroupRef, Quantity, UnitOfMeasure; its
 * sub-lines stay in the Ret aggregate it keeps); a line given as a whole aggregate
 * (setLineAggregate, as LineItemData writes a group) is sent as it is, a new group's Add going
 * out in an update as its Mod with line id -1. A journal line is a debit or credit line by its
 * JournalLineType. GroupName and GroupId are the item group as fields. Lines are kept in a
 * TxnLineList.
 */
class TxnLine extends TableRowBase {
	static final String SALES = "TxnLineID ItemRef Desc Quantity UnitOfMeasure OverrideUOMSetRef Rate RatePercent PriceLevelRef ClassRef Amount "
			+ "InventorySiteRef InventorySiteLocationRef SerialNumber LotNumber ServiceDate SalesTaxCodeRef OverrideItemAccountRef Other1 Other2";
	static final String INVOICE = SALES + " LinkToTxn";
	static final String ESTIMATE = SALES.replace("SalesTaxCodeRef", "SalesTaxCodeRef MarkupRate MarkupRatePercent");
	static final String PURCHASE_ORDER = "TxnLineID ItemRef ManufacturerPartNumber Desc Quantity UnitOfMeasure OverrideUOMSetRef Rate ClassRef Amount "
			+ "InventorySiteLocationRef CustomerRef ServiceDate SalesTaxCodeRef OverrideItemAccountRef ReceivedQuantity IsManuallyClosed Other1 Other2";
	static final String ITEM = "TxnLineID ItemRef InventorySiteRef InventorySiteLocationRef SerialNumber LotNumber Desc Quantity UnitOfMeasure "
			+ "OverrideUOMSetRef Cost Amount CustomerRef ClassRef SalesTaxCodeRef BillableStatus OverrideItemAccountRef LinkToTxn";
	static final String EXPENSE = "TxnLineID AccountRef Amount Memo CustomerRef ClassRef SalesTaxCodeRef BillableStatus";
	static final String JOURNAL = "TxnLineID JournalLineType AccountRef Amount Memo EntityRef ClassRef ItemSalesTaxRef BillableStatus";

	RefField group, customerRef, priceLevelRef, overrideAccountRef, accountRef, entityRef, taxItemRef;
	DecimalColumn cost, receivedQuantity, markupRate, markupRatePercent;
	BoundedStringField partNumber, serviceDate, billableStatus, memo, lineType, linkTxnId, linkLineId;
	BooleanColumn manuallyClosed;
	private String order = SALES;
	private String raw = "";
	private boolean readAsGroup;

	TxnLine() {
	}

	TxnLine(Object aTable, String columnName, String fieldName, int metaType, int tableOrder, int rType) {
		super(aTable, columnName, fieldName, metaType, tableOrder, rType);
	}

	TxnLine(String name, String order) {
		this.order = order;
		setTableInfo(name, 1, 1, 2);
	}

	/** The LinkToTxn aggregate of a line: the transaction (and its line) the line is taken from. */
	private final class Link extends BaseElement {
		Link() {
			init("LinkToTxn", 1, 2, 2);
		}

		@Override
		protected void initColumns() {
			linkTxnId = new BoundedStringField(null, "", "TxnId", "TxnID", 0, 2, 2);
			linkLineId = new BoundedStringField(null, "", "TxnLineId", "TxnLineID", 1, 2, 2);
			columns = new Column[] { linkTxnId, linkLineId };
			columnCount = 2;
		}
	}

	@Override
	protected void initColumns() {
		super.initColumns();
		group = new RefField(null, "", "ItemGroup", "ItemGroupRef", 0, 1, 2);
		customerRef = new RefField(null, "", "Customer", "CustomerRef", 1, 1, 2);
		priceLevelRef = new RefField(null, "", "PriceLevel", "PriceLevelRef", 1, 1, 2);
		overrideAccountRef = new RefField(null, "", "OverrideAccount", "OverrideItemAccountRef", 1, 1, 2);
		accountRef = new RefField(null, "", "Account", "AccountRef", 1, 1, 2);
		entityRef = new RefField(null, "", "Entity", "EntityRef", 1, 1, 2);
		taxItemRef = new RefField(null, "", "TaxItem", "ItemSalesTaxRef", 1, 1, 2);
		cost = new DecimalColumn(null, "", "Cost", "Cost", 1, 1, 2);
		receivedQuantity = new DecimalColumn(null, "", "ReceivedQuantity", "ReceivedQuantity", 2, 2, 0);
		markupRate = new DecimalColumn(null, "", "MarkupRate", "MarkupRate", 1, 1, 2);
		markupRatePercent = new DecimalColumn(null, "", "MarkupRatePercent", "MarkupRatePercent", 1, 1, 2);
		partNumber = new BoundedStringField(null, "", "PartNumber", "ManufacturerPartNumber", 1, 1, 2);
		serviceDate = new BoundedStringField(null, "", "ServiceDate", "ServiceDate", 1, 1, 2);
		billableStatus = new BoundedStringField(null, "", "BillableStatus", "BillableStatus", 1, 1, 2);
		memo = new BoundedStringField(null, "", "Memo", "Memo", 1, 1, 2);
		lineType = new BoundedStringField(null, "", "LineType", "JournalLineType", 2, 1, 2);
		manuallyClosed = new BooleanColumn(null, 0, "ManuallyClosed", "IsManuallyClosed", 2, 1, 2);
		ColumnField[] all = { txnLineId, itemRef, desc, quantity, unitOfMeasure, overrideUomSetRef, rate, ratePercent, priceLevelRef, classRef, amount,
				inventorySiteRef, inventorySiteLocationRef, serialNumber, lotNumber, serviceDate, salesTaxCodeRef, overrideAccountRef, other1, other2,
				new Link(), partNumber, customerRef, receivedQuantity, manuallyClosed, cost, billableStatus, accountRef, memo, lineType, entityRef, taxItemRef,
				markupRate, markupRatePercent };
		String[] names = order.split(" ");
		columns = new ColumnField[names.length];
		for (int i = 0; i < names.length; i++) for (ColumnField c : all) if (c.getXmlName().equals(names[i])) columns[i] = c;
		columnCount = names.length;
	}

	boolean isGroup() {
		return readAsGroup || group.isModified();
	}

	String getGroupName() { return group.getFullName(); }
	String getGroupId() { return group.getListId(); }

	void setGroupName(String v) {
		group.setFullName(v);
		beginEdit();
	}

	void setGroupId(String v) {
		group.setListId(v);
		beginEdit();
	}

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
		return ret.length() > 0 ? ret : raw;
	}

	/** Sends the line as this whole aggregate (ItemGroupLineAdd/Mod ...). */
	void setLineAggregate(String xml) {
		raw = xml == null ? "" : xml;
		beginEdit();
	}

	/** The line as it is sent in an Add (ADD) or Mod (MOD), in its list's element names. */
	String toXml(int mode, String lineName, String groupName) throws DataException {
		String add = "<" + groupName + "Add>";
		if (mode == MOD && groupName.length() > 0 && raw.startsWith(add)) {
			// a new group in an update is a Mod with line id -1
			return "<" + groupName + "Mod><TxnLineID>-1</TxnLineID>" + raw.substring(add.length(), raw.length() - add.length() - 1) + "</" + groupName + "Mod>";
		}
		if (raw.length() > 0) return raw;
		String verb = mode == MOD ? "Mod" : "Add";
		String tag = lineName.equals("JournalLine") ? (mode == MOD ? "JournalLineMod" : "Journal" + lineType.getValue() + "Line")
				: (isGroup() ? groupName : lineName) + verb;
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

	/** Reads a line, a group line (its TotalAmount as the amount) or a journal line from its Ret. */
	@Override
	void readFrom(Element e) throws DataException {
		super.readFrom(e);
		group.read(e);
		raw = "";
		String n = e.getNodeName();
		readAsGroup = n.contains("Group");
		if (n.matches("Journal(Debit|Credit)Line")) lineType.setValue(n.substring(7, n.length() - 4));
		if (isGroup() && amount.getValue().length() == 0) amount.setValue(QuickBooksObjectBase.text(e, "TotalAmount"));
		setChanged(false);
	}
}
