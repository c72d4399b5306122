package IxveZo;

import org.w3c.dom.Element;

/**
 * A line of a transaction, its fields in the QBXML order of its kind (SALES, INVOICE,
 * PURCHASE_ORDER, ITEM, EXPENSE, JOURNAL: the element names in order). An item-group line holds
 * its ItemGroupRef and is sent as the group aggregate (ItemGroupRef, Quantity, UnitOfMeasure); a
 * line given as a whole aggregate (setRaw, as LineItemData writes a group) is sent as it is. A
 * journal line is a debit or credit line by its JournalLineType. Lines are kept in TxnLine.Lines.
 */
class TxnLine extends TableRowBase {
	static final String SALES = "TxnLineID ItemRef Desc Quantity UnitOfMeasure OverrideUOMSetRef Rate RatePercent PriceLevelRef ClassRef Amount "
			+ "InventorySiteRef InventorySiteLocationRef SerialNumber LotNumber ServiceDate SalesTaxCodeRef OverrideItemAccountRef Other1 Other2";
	static final String INVOICE = SALES + " LinkToTxn";
	static final String PURCHASE_ORDER = "TxnLineID ItemRef ManufacturerPartNumber Desc Quantity UnitOfMeasure OverrideUOMSetRef Rate ClassRef Amount "
			+ "InventorySiteLocationRef CustomerRef ServiceDate SalesTaxCodeRef OverrideItemAccountRef ReceivedQuantity IsManuallyClosed Other1 Other2";
	static final String ITEM = "TxnLineID ItemRef InventorySiteRef InventorySiteLocationRef SerialNumber LotNumber Desc Quantity UnitOfMeasure "
			+ "OverrideUOMSetRef Cost Amount CustomerRef ClassRef SalesTaxCodeRef BillableStatus OverrideItemAccountRef LinkToTxn";
	static final String EXPENSE = "TxnLineID AccountRef Amount Memo CustomerRef ClassRef SalesTaxCodeRef BillableStatus";
	static final String JOURNAL = "TxnLineID JournalLineType AccountRef Amount Memo EntityRef ClassRef ItemSalesTaxRef BillableStatus";

	RefField group, customerRef, priceLevelRef, overrideAccountRef, accountRef, entityRef, taxItemRef;
	DecimalColumn cost, receivedQuantity;
	BoundedStringField partNumber, serviceDate, billableStatus, memo, lineType, linkTxnId, linkLineId;
	BooleanColumn manuallyClosed;
	private String order = SALES;
	private String raw = "";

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
		partNumber = new BoundedStringField(null, "", "PartNumber", "ManufacturerPartNumber", 1, 1, 2);
		serviceDate = new BoundedStringField(null, "", "ServiceDate", "ServiceDate", 1, 1, 2);
		billableStatus = new BoundedStringField(null, "", "BillableStatus", "BillableStatus", 1, 1, 2);
		memo = new BoundedStringField(null, "", "Memo", "Memo", 1, 1, 2);
		lineType = new BoundedStringField(null, "", "LineType", "JournalLineType", 2, 1, 2);
		manuallyClosed = new BooleanColumn(null, 0, "ManuallyClosed", "IsManuallyClosed", 2, 1, 2);
		ColumnField[] all = { txnLineId, itemRef, desc, quantity, unitOfMeasure, overrideUomSetRef, rate, ratePercent, priceLevelRef, classRef, amount,
				inventorySiteRef, inventorySiteLocationRef, serialNumber, lotNumber, serviceDate, salesTaxCodeRef, overrideAccountRef, other1, other2,
				new Link(), partNumber, customerRef, receivedQuantity, manuallyClosed, cost, billableStatus, accountRef, memo, lineType, entityRef, taxItemRef };
		String[] names = order.split(" ");
		columns = new ColumnField[names.length];
		for (int i = 0; i < names.length; i++) for (ColumnField c : all) if (c.getXmlName().equals(names[i])) columns[i] = c;
		columnCount = names.length;
	}

	boolean isGroup() {
		return group.isModified();
	}

	void setGroupName(String v) {
		group.setFullName(v);
		beginEdit();
	}

	void setGroupId(String v) {
		group.setListId(v);
		beginEdit();
	}

	/** Sends the line as this whole aggregate. */
	void setRaw(String xml) {
		raw = xml == null ? "" : xml;
		beginEdit();
	}

	/** The line as it is sent in an Add (ADD) or Mod (MOD), in its list's element names. */
	String toXml(int mode, String lineName, String groupName) throws DataException {
		if (raw.length() > 0) return raw;
		String verb = mode == MOD ? "Mod" : "Add";
		String tag = lineName.equals("JournalLine") ? (mode == MOD ? "JournalLineMod" : "Journal" + lineType.getValue() + "Line")
				: (isGroup() ? groupName : lineName) + verb;
		if (!isGroup()) return "<" + tag + ">" + inner(mode) + "</" + tag + ">";
		if (mode == MOD && StringUtil.isEmpty(txnLineId.getValue())) txnLineId.setValue("-1");
		return "<" + tag + ">" + (mode == MOD ? txnLineId.toXmlElement() : "") + group.toXmlElement() + (quantity.isModified() ? quantity.toXmlElement() : "")
				+ (unitOfMeasure.isModified() ? unitOfMeasure.toXmlElement() : "") + "</" + tag + ">";
	}

	/** Reads a line, a group line (its TotalAmount as the amount) or a journal line from its Ret. */
	@Override
	void readFrom(Element e) throws DataException {
		super.readFrom(e);
		group.read(e);
		raw = "";
		String n = e.getNodeName();
		if (n.matches("Journal(Debit|Credit)Line")) lineType.setValue(n.substring(7, n.length() - 4));
		if (isGroup() && amount.getValue().length() == 0) amount.setValue(QuickBooksObjectBase.text(e, "TotalAmount"));
		setChanged(false);
	}

	/**
	 * The lines of a transaction of one kind, in order: read from the XRet and XGroupRet elements
	 * (JournalDebitLine and JournalCreditLine for journal lines), sent as each line's aggregate.
	 */
	static class Lines extends ChildListField {
		private final String lineName, groupName;

		Lines(Object owner, String name, String lineName, String groupName, java.util.function.Supplier<? extends TxnLine> factory) {
			super(owner, name, "", "", "", 1, 1, 2, factory);
			this.lineName = lineName;
			this.groupName = groupName;
		}

		TxnLine line(int i) {
			return (TxnLine) get(i);
		}

		@Override
		String toXml(int mode) throws DataException {
			StringBuilder b = new StringBuilder();
			for (Object l : getItems()) b.append(((TxnLine) l).toXml(mode, lineName, groupName));
			return b.toString();
		}

		@Override
		void read(Element parent) throws DataException {
			getItems().clear();
			for (Element e : QuickBooksObjectBase.children(parent, null)) {
				String n = e.getNodeName();
				if (n.equals(lineName + "Ret") || n.equals(groupName + "Ret") || lineName.equals("JournalLine") && n.matches("Journal(Debit|Credit)Line")) {
					add().readFrom(e);
				}
			}
			changed = false;
		}
	}
}
