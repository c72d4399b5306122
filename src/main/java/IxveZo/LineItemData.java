package IxveZo;

/**
 * An item-group line of a transaction and its sub-lines. The kind (setElementIndex, set first)
 * names its elements: 0 ItemGroupLine/ItemLine (bills, checks, credit card credits, item
 * receipts, vendor credits), 1 CreditMemoLineGroup, 2 EstimateLineGroup, 3 InvoiceLineGroup,
 * 4 PurchaseOrderLineGroup, 5 SalesOrderLineGroup, 6 SalesReceiptLineGroup (with the matching
 * XxxLine sub-lines). It is read from the group's Ret aggregate (parseAggregate) and written as
 * the aggregate to send (getAggregate): a new group (line id -1) as its Add, an existing one as
 * its Mod with its sub-lines. LineItemGroup is this class under another name.
 */
class LineItemData extends BaseElement {
	private static final String[] GROUPS = { "ItemGroupLine", "CreditMemoLineGroup", "EstimateLineGroup", "InvoiceLineGroup", "PurchaseOrderLineGroup",
			"SalesOrderLineGroup", "SalesReceiptLineGroup" };
	private static final String[] LINES = { "ItemLine", "CreditMemoLine", "EstimateLine", "InvoiceLine", "PurchaseOrderLine", "SalesOrderLine",
			"SalesReceiptLine" };

	private int kind;
	private String version = "";
	private BoundedStringField lineId, unitOfMeasure;
	private RefField group;
	private DecimalColumn quantity, totalAmount;
	private ChildListField subLines;

	LineItemData() {
		setElementIndex(0);
	}

	/** A sub-line of the group, its fields in the order of a purchase line (kind 0) or a sales line. */
	static class GroupLine extends TableRowBase {
		final boolean purchase;
		DecimalColumn cost;
		RefField customerRef, priceLevelRef, overrideAccountRef;
		BoundedStringField serviceDate, billableStatus;
		BooleanColumn manuallyClosed;

		GroupLine(boolean purchase, String name) {
			this.purchase = purchase;
			setTableInfo(name, 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			super.initColumns();
			cost = new DecimalColumn(null, "", "Cost", "Cost", 1, 1, 2);
			customerRef = new RefField(null, "", "Customer", "CustomerRef", 1, 1, 2);
			priceLevelRef = new RefField(null, "", "PriceLevel", "PriceLevelRef", 1, 1, 2);
			overrideAccountRef = new RefField(null, "", "OverrideAccount", "OverrideItemAccountRef", 1, 1, 2);
			serviceDate = new BoundedStringField(null, "", "ServiceDate", "ServiceDate", 1, 1, 2);
			billableStatus = new BoundedStringField(null, "", "BillableStatus", "BillableStatus", 1, 1, 2);
			manuallyClosed = new BooleanColumn(null, 0, "ManuallyClosed", "IsManuallyClosed", 2, 1, 2);
			columns = purchase
					? new Column[] { txnLineId, itemRef, desc, quantity, unitOfMeasure, overrideUomSetRef, cost, amount, customerRef, classRef, salesTaxCodeRef,
							billableStatus, overrideAccountRef }
					: new Column[] { txnLineId, itemRef, desc, quantity, unitOfMeasure, overrideUomSetRef, rate, ratePercent, priceLevelRef, classRef, amount,
							customerRef, inventorySiteRef, serviceDate, salesTaxCodeRef, overrideAccountRef, manuallyClosed, other1, other2 };
			columnCount = columns.length;
		}
	}

	/** Chooses the kind of group; its fields start empty. */
	void setElementIndex(int index) {
		if (index < 0 || index >= GROUPS.length) throw new EntityException(302, "Invalid line group kind: " + index);
		kind = index;
		init(GROUPS[index], 1, 1, 2);
	}

	@Override
	protected void initColumns() {
		lineId = new BoundedStringField(null, "", "LineId", "TxnLineID", 2, 0, 0);
		group = new RefField(null, "", "Group", "ItemGroupRef", 0, 1, 2);
		BoundedStringField description = new BoundedStringField(null, "", "Description", "Desc", 2, 2, 0);
		quantity = new DecimalColumn(null, "", "Quantity", "Quantity", 1, 1, 2);
		unitOfMeasure = new BoundedStringField(null, "", "UnitOfMeasure", "UnitOfMeasure", 1, 1, 2);
		totalAmount = new DecimalColumn(null, "", "TotalAmount", "TotalAmount", 2, 2, 0);
		boolean purchase = kind == 0;
		String line = LINES[kind];
		subLines = new ChildListField(this, line, "", "", "", 2, 1, 2, () -> new GroupLine(purchase, line));
		columns = new ColumnField[] { lineId, group, description, quantity, unitOfMeasure, totalAmount, subLines };
		columnCount = columns.length;
	}

	void setQbxmlVersion(String version) {
		this.version = version == null ? "" : version;
	}

	String getQbxmlVersion() {
		return version;
	}

	/** Reads the group from its Ret aggregate. */
	void parseAggregate(String xml) throws DataException {
		readFrom(QuickBooksObjectBase.parseXml(xml));
	}

	/** The group as it is sent: its Add when it is new (line id -1), else its Mod. */
	@Override
	String getAggregate() {
		boolean add = StringUtil.isEmpty(getLineId()) || getLineId().equals("-1");
		String tag = GROUPS[kind] + (add ? "Add" : "Mod");
		return "<" + tag + ">" + inner(add ? ADD : MOD) + "</" + tag + ">";
	}

	String getLineId() { return lineId.getValue(); }
	void setLineId(String v) { lineId.setValue(v); }
	String getGroupId() { return group.getListId(); }
	void setGroupId(String v) { group.setListId(v); }
	String getGroupName() { return group.getFullName(); }
	void setGroupName(String v) { group.setFullName(v); }
	void setQuantity(String v) { quantity.setModifiedValue(v); }
	void setUnitOfMeasure(String v) { unitOfMeasure.setModifiedValue(v); }
	String getAmount() { return totalAmount.getValue(); }

	GroupLine line(int i) {
		return (GroupLine) subLines.get(i);
	}

	void addLine() { subLines.add(); }
	void removeLine(int i) { subLines.remove(i); }
	int getLineCount() { return subLines.size(); }

	String getLineIdAt(int i) { return line(i).getKey(); }
	void setLineIdAt(int i, String v) { line(i).setKey(v); }
	String getQuantityAt(int i) { return line(i).quantity.getValue(); }
	void setQuantityAt(int i, String v) { line(i).quantity.setModifiedValue(v); }
	String getCostAt(int i) { return line(i).cost.getValue(); }
	void setCostAt(int i, String v) { line(i).cost.setModifiedValue(v); }
	String getRateAt(int i) { return line(i).rate.getValue(); }
	void setRateAt(int i, String v) { line(i).rate.setModifiedValue(v); }
	void setRatePercentAt(int i, String v) { line(i).ratePercent.setModifiedValue(v); }
	void setUnitOfMeasureAt(int i, String v) { line(i).unitOfMeasure.setModifiedValue(v); }
	void setItemNameAt(int i, String v) { line(i).itemRef.setFullName(v); }
	void setItemIdAt(int i, String v) { line(i).itemRef.setListId(v); }
	void setDescriptionAt(int i, String v) { line(i).desc.setModifiedValue(v); }
	void setAmountAt(int i, String v) { line(i).amount.setModifiedValue(v); }
	void setCustomerAt(int i, String v) { line(i).customerRef.setFullName(v); }
	void setCustomerIdAt(int i, String v) { line(i).customerRef.setListId(v); }
	void setClassAt(int i, String v) { line(i).classRef.setFullName(v); }
	void setClassIdAt(int i, String v) { line(i).classRef.setListId(v); }
	void setTaxCodeAt(int i, String v) { line(i).salesTaxCodeRef.setFullName(v); }
	void setTaxCodeIdAt(int i, String v) { line(i).salesTaxCodeRef.setListId(v); }
	void setOther1At(int i, String v) { line(i).other1.setModifiedValue(v); }
	void setOther2At(int i, String v) { line(i).other2.setModifiedValue(v); }
	void setServiceDateAt(int i, String v) { line(i).serviceDate.setModifiedValue(v); }
	void setBillableStatusAt(int i, int status) { line(i).billableStatus.setModifiedValue(BillableStatusMapper.toText(status)); }
	void setOverrideAccountAt(int i, String v) { line(i).overrideAccountRef.setFullName(v); }
	void setOverrideAccountIdAt(int i, String v) { line(i).overrideAccountRef.setListId(v); }
	void setManuallyClosedAt(int i, int closed) { line(i).manuallyClosed.setValue(closed); }
	void setPriceLevelAt(int i, String v) { line(i).priceLevelRef.setFullName(v); }
	void setPriceLevelIdAt(int i, String v) { line(i).priceLevelRef.setListId(v); }

	// --- the names the helpers use: the kind, the version (context), reading and writing the group
	void setIndex(int index) { setElementIndex(index); }
	void setMode(int index) { setElementIndex(index); }
	void setType(int index) { setElementIndex(index); }
	void setGroupType(int index) { setElementIndex(index); }
	void setCount(int index) { setElementIndex(index); }
	void setContext(String v) { setQbxmlVersion(v); }
	void setSettings(String v) { setQbxmlVersion(v); }
	void setSource(String v) { setQbxmlVersion(v); }
	void setTxnKey(String v) { setQbxmlVersion(v); }
	void setQBXMLVersion(String v) { setQbxmlVersion(v); }
	void setAggregate(String xml) { parseAggregate(xml); }
	void loadTransaction(String context) { setQbxmlVersion(context); }
	void loadItemLine(String xml) { parseAggregate(xml); }
	void setFrom(String xml) { parseAggregate(xml); }
	void setName(String xml) { parseAggregate(xml); }
	String toItemXml() { return getAggregate(); }
	String toXml() { return getAggregate(); }
	String getGroupLineId() { return getLineId(); }
	String getTotalAmount() { return getAmount(); }

	// --- the sub-lines as the helpers read them: getSubLineX(i), getLineX(i), getItemX(i), getX(i)
	private String sub(int i, String field) { return line(i).getField(field); }
	private int status(int i) { String s = line(i).billableStatus.getValue(); return StringUtil.isEmpty(s) ? 0 : BillableStatusMapper.fromString(s); }
	int getCount() { return getLineCount(); }
	int getSubLineCount() { return getLineCount(); }
	int getItemCount() { return getLineCount(); }
	String getSubLineAggregate(int i) { return line(i).read(this); }
	String getItemAggregate(int i) { return line(i).read(this); }
	String getCustomFields(int i) { return line(i).read(this); }
	String getSubLineId(int i) { return getLineIdAt(i); }
	String getItemLineId(int i) { return getLineIdAt(i); }
	String getLineId(int i) { return getLineIdAt(i); }
	String getSubLineAmount(int i) { return sub(i, "Amount"); }
	String getLineAmount(int i) { return sub(i, "Amount"); }
	String getItemAmount(int i) { return sub(i, "Amount"); }
	String getAmount(int i) { return sub(i, "Amount"); }
	int getSubLineBillableStatus(int i) { return status(i); }
	int getLineBillableStatus(int i) { return status(i); }
	int getBillableStatus(int i) { return status(i); }
	String getSubLineItemName(int i) { return sub(i, "ItemName"); }
	String getLineItemName(int i) { return sub(i, "ItemName"); }
	String getItemName(int i) { return sub(i, "ItemName"); }
	String getName(int i) { return sub(i, "ItemName"); }
	String getSubLineItemId(int i) { return sub(i, "ItemId"); }
	String getLineItemId(int i) { return sub(i, "ItemId"); }
	String getItemId(int i) { return sub(i, "ItemId"); }
	String getId(int i) { return sub(i, "ItemId"); }
	String getSubLineDescription(int i) { return sub(i, "Description"); }
	String getLineDescription(int i) { return sub(i, "Description"); }
	String getItemDescription(int i) { return sub(i, "Description"); }
	String getDescription(int i) { return sub(i, "Description"); }
	String getSubLineQuantity(int i) { return sub(i, "Quantity"); }
	String getLineQuantity(int i) { return sub(i, "Quantity"); }
	String getItemQuantity(int i) { return sub(i, "Quantity"); }
	String getQuantity(int i) { return sub(i, "Quantity"); }
	String getSubLineUnitOfMeasure(int i) { return sub(i, "UnitOfMeasure"); }
	String getLineUnitOfMeasure(int i) { return sub(i, "UnitOfMeasure"); }
	String getItemUnitOfMeasure(int i) { return sub(i, "UnitOfMeasure"); }
	String getUnitOfMeasure(int i) { return sub(i, "UnitOfMeasure"); }
	String getUnit(int i) { return sub(i, "UnitOfMeasure"); }
	String getSubLineCost(int i) { return sub(i, "Cost"); }
	String getLineCost(int i) { return sub(i, "Cost"); }
	String getCost(int i) { return sub(i, "Cost"); }
	String getSubLineCustomerName(int i) { return sub(i, "CustomerName"); }
	String getLineCustomerName(int i) { return sub(i, "CustomerName"); }
	String getCustomer(int i) { return sub(i, "CustomerName"); }
	String getSubLineCustomerId(int i) { return sub(i, "CustomerId"); }
	String getLineCustomerId(int i) { return sub(i, "CustomerId"); }
	String getCustomerId(int i) { return sub(i, "CustomerId"); }
	String getSubLineClassName(int i) { return sub(i, "ClassName"); }
	String getLineClassName(int i) { return sub(i, "ClassName"); }
	String getItemClassName(int i) { return sub(i, "ClassName"); }
	String getClassName(int i) { return sub(i, "ClassName"); }
	String getSubLineClassId(int i) { return sub(i, "ClassId"); }
	String getLineClassId(int i) { return sub(i, "ClassId"); }
	String getItemClassId(int i) { return sub(i, "ClassId"); }
	String getClassId(int i) { return sub(i, "ClassId"); }
	String getSubLineTaxCodeName(int i) { return sub(i, "SalesTaxCodeName"); }
	String getLineTaxCodeName(int i) { return sub(i, "SalesTaxCodeName"); }
	String getItemTaxCodeName(int i) { return sub(i, "SalesTaxCodeName"); }
	String getTaxCode(int i) { return sub(i, "SalesTaxCodeName"); }
	String getSubLineTaxCodeId(int i) { return sub(i, "SalesTaxCodeId"); }
	String getLineTaxCodeId(int i) { return sub(i, "SalesTaxCodeId"); }
	String getItemTaxCodeId(int i) { return sub(i, "SalesTaxCodeId"); }
	String getTaxCodeId(int i) { return sub(i, "SalesTaxCodeId"); }
	String getSubLineOverrideAccountName(int i) { return sub(i, "OverrideAccountName"); }
	String getLineOverrideAccountName(int i) { return sub(i, "OverrideAccountName"); }
	String getItemOverrideAccountName(int i) { return sub(i, "OverrideAccountName"); }
	String getOverrideAccount(int i) { return sub(i, "OverrideAccountName"); }
	String getSubLineOverrideAccountId(int i) { return sub(i, "OverrideAccountId"); }
	String getLineOverrideAccountId(int i) { return sub(i, "OverrideAccountId"); }
	String getItemOverrideAccountId(int i) { return sub(i, "OverrideAccountId"); }
	String getOverrideAccountId(int i) { return sub(i, "OverrideAccountId"); }
	String getItemRate(int i) { return sub(i, "Rate"); }
	String getItemRatePercent(int i) { return sub(i, "RatePercent"); }
	String getItemServiceDate(int i) { return sub(i, "ServiceDate"); }
	String getItemOther1(int i) { return sub(i, "Other1"); }
	String getItemOther2(int i) { return sub(i, "Other2"); }
}
