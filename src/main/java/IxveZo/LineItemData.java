/*
 * Keeps one group line and its sub-lines as columns whose layout follows the group kind.
 * setElementIndex stores the kind and reinitializes the element; initColumns then builds seven
 * columns, the last a list whose factory makes GroupLine sub-lines in the purchase or sales order.
 * XML enters through parseAggregate and leaves through getAggregate, which picks Add or Mod from
 * the line id. Per-line accessors reach sub-lines by index through line(i), and the many alias
 * methods forward to a few core methods, so any kind setter among them resets what was loaded.
 */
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
	/**
	 * GROUPS and LINES are parallel arrays indexed by kind and must keep the same seven-entry
	 * order; for example kind 4 yields the PurchaseOrderLineGroup element with PurchaseOrderLine
	 * sub-lines.
	 */
	private static final String[] GROUPS = { "ItemGroupLine", "CreditMemoLineGroup", "EstimateLineGroup", "InvoiceLineGroup", "PurchaseOrderLineGroup",
			"SalesOrderLineGroup", "SalesReceiptLineGroup" };
	private static final String[] LINES = { "ItemLine", "CreditMemoLine", "EstimateLine", "InvoiceLine", "PurchaseOrderLine", "SalesOrderLine",
			"SalesReceiptLine" };

	/**
	 * The group kind, 0 to 6, chosen by setElementIndex and read by initColumns for the sub-line
	 * layout and by getAggregate for the element name.
	 */
	private int kind;
	private String version = "";
	/**
	 * These columns are assigned in initColumns, so each rebuild of the columns replaces them
	 * along with their values.
	 */
	private BoundedStringField lineId, unitOfMeasure;
	private RefField group;
	private DecimalColumn quantity, totalAmount;
	private ChildListField subLines;

	LineItemData() {
		// Starts as kind 0, so a fresh object has the ItemGroupLine element and the purchase
		// sub-line order.
		setElementIndex(0);
	}

	/** A sub-line of the group, its fields in the order of a purchase line (kind 0) or a sales line. */
	static class GroupLine extends TableRowBase {
		/**
		 * Fixed when the sub-line is created; it decides which of the two column orders
		 * initColumns builds.
		 */
		final boolean purchase;
		DecimalColumn cost;
		RefField customerRef, priceLevelRef, overrideAccountRef;
		BoundedStringField serviceDate, billableStatus;
		BooleanColumn manuallyClosed;

		GroupLine(boolean purchase, String name) {
			this.purchase = purchase;
			// The element name is the sub-line name from LINES, for example InvoiceLine for kind
			// 3.
			setTableInfo(name, 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			// Runs first because both arrays below list inherited fields such as txnLineId,
			// itemRef, rate and classRef alongside the fields made here.
			super.initColumns();
			cost = new DecimalColumn(null, "", "Cost", "Cost", 1, 1, 2);
			customerRef = new RefField(null, "", "Customer", "CustomerRef", 1, 1, 2);
			priceLevelRef = new RefField(null, "", "PriceLevel", "PriceLevelRef", 1, 1, 2);
			overrideAccountRef = new RefField(null, "", "OverrideAccount", "OverrideItemAccountRef", 1, 1, 2);
			serviceDate = new BoundedStringField(null, "", "ServiceDate", "ServiceDate", 1, 1, 2);
			billableStatus = new BoundedStringField(null, "", "BillableStatus", "BillableStatus", 1, 1, 2);
			// Every field of this class is created for both layouts, so the accessors can reach
			// cost or serviceDate on either kind even when the layout does not list it.
			manuallyClosed = new BooleanColumn(null, 0, "ManuallyClosed", "IsManuallyClosed", 2, 1, 2);
			// The purchase order has 13 columns, with cost and billableStatus; the sales order has
			// 19, with rate, ratePercent, priceLevelRef, inventorySiteRef, serviceDate,
			// manuallyClosed, other1 and other2, and leaves out cost and billableStatus.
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
		// Accepts 0 to 6; 7 or -1 throws EntityException with code 302 before anything is
		// assigned, so the current kind and fields survive a bad call.
		if (index < 0 || index >= GROUPS.length) throw new EntityException(302, "Invalid line group kind: " + index);
		// Stored before init because initColumns reads kind to pick LINES[kind] and the purchase
		// flag.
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
		// Only kind 0 gets the purchase layout; kind 3, say, gives InvoiceLine sub-lines in the
		// sales layout.
		boolean purchase = kind == 0;
		String line = LINES[kind];
		// The factory captures the local purchase and line values, so every sub-line it makes has
		// the layout of the kind current at this build.
		subLines = new ChildListField(this, line, "", "", "", 2, 1, 2, () -> new GroupLine(purchase, line));
		// Seven columns, with the sub-line list last.
		columns = new ColumnField[] { lineId, group, description, quantity, unitOfMeasure, totalAmount, subLines };
		columnCount = columns.length;
	}

	void setQbxmlVersion(String version) {
		this.version = version == null ? "" : version;
	}

	/** Reads the group from its Ret aggregate. */
	void parseAggregate(String xml) throws DataException {
		// parseXml turns the text into a parsed form and readFrom fills this object's columns from
		// it.
		readFrom(QuickBooksObjectBase.parseXml(xml));
	}

	/** The group as it is sent: its Add when it is new (line id -1), else its Mod. */
	@Override
	String getAggregate() {
		// Worked case: a line id that is empty or "-1" means add; any other id, such as that of a
		// group already saved, means modify.
		boolean add = StringUtil.isEmpty(getLineId()) || getLineId().equals("-1");
		// For example kind 3 with line id "-1" gives InvoiceLineGroupAdd, and kind 0 with a saved
		// id gives ItemGroupLineMod.
		String tag = GROUPS[kind] + (add ? "Add" : "Mod");
		// The body comes from inner in ADD or MOD mode, wrapped in open and close tags of the same
		// name.
		return "<" + tag + ">" + inner(add ? ADD : MOD) + "</" + tag + ">";
	}

	/**
	 * The group's TxnLineID; its value alone chooses Add or Mod in getAggregate.
	 */
	String getLineId() { return lineId.getValue(); }
	void setLineId(String v) { lineId.setValue(v); }
	String getGroupId() { return group.getListId(); }
	void setGroupId(String v) { group.setListId(v); }
	String getGroupName() { return group.getFullName(); }
	void setGroupName(String v) { group.setFullName(v); }
	/**
	 * Group-level quantity and unit are set with setModifiedValue, as are the sub-line value
	 * setters below, while line ids use setValue and setKey.
	 */
	void setQuantity(String v) { quantity.setModifiedValue(v); }
	void setUnitOfMeasure(String v) { unitOfMeasure.setModifiedValue(v); }
	/**
	 * Reads the group's TotalAmount; getAmount(i) reads a sub-line's Amount instead.
	 */
	String getAmount() { return totalAmount.getValue(); }

	GroupLine line(int i) {
		// The cast holds for sub-lines made by the GroupLine factory given to subLines in
		// initColumns.
		return (GroupLine) subLines.get(i);
	}

	void addLine() { subLines.add(); }
	void removeLine(int i) { subLines.remove(i); }
	int getLineCount() { return subLines.size(); }

	/**
	 * A sub-line's id is its key, read and set through getKey and setKey rather than a named
	 * column.
	 */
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
	/**
	 * The int status goes through BillableStatusMapper.toText; getBillableStatus maps the stored
	 * text back.
	 */
	void setBillableStatusAt(int i, int status) { line(i).billableStatus.setModifiedValue(BillableStatusMapper.toText(status)); }
	void setOverrideAccountAt(int i, String v) { line(i).overrideAccountRef.setFullName(v); }
	void setOverrideAccountIdAt(int i, String v) { line(i).overrideAccountRef.setListId(v); }
	void setManuallyClosedAt(int i, int closed) { line(i).manuallyClosed.setValue(closed); }
	void setPriceLevelAt(int i, String v) { line(i).priceLevelRef.setFullName(v); }
	void setPriceLevelIdAt(int i, String v) { line(i).priceLevelRef.setListId(v); }

	// --- the names the helpers use
	void setMode(int kind) { setElementIndex(kind); }
	/**
	 * setMode, setType, setTxnType and the other kind setters all call setElementIndex, so each
	 * one rebuilds the fields and drops what was loaded or set before.
	 */
	void setType(int kind) { setElementIndex(kind); }
	void setTxnType(int kind) { setElementIndex(kind); }
	/**
	 * Only stores the version through setQbxmlVersion; nothing is parsed.
	 */
	void setContext(String version) { setQbxmlVersion(version); }
	void setVersion(String version) { setQbxmlVersion(version); }
	/**
	 * Each of these five parses its argument as the group's Ret aggregate through parseAggregate.
	 */
	void load(String xml) { parseAggregate(xml); }
	void loadXml(String xml) { parseAggregate(xml); }
	void loadLineXml(String xml) { parseAggregate(xml); }
	void loadAggregate(String xml) { parseAggregate(xml); }
	void setAggregate(String xml) { parseAggregate(xml); }
	/**
	 * Built anew on each call from the current values, so toXml and getXml always match
	 * getAggregate.
	 */
	String toXml() { return getAggregate(); }
	String getXml() { return getAggregate(); }
	String getGroupLineId() { return getLineId(); }
	String getTotalAmount() { return getAmount(); }
	int getItemCount() { return getLineCount(); }
	int getSubLineCount() { return getLineCount(); }
	String getLineId(int i) { return getLineIdAt(i); }
	String getItemLineId(int i) { return getLineIdAt(i); }
	String getSubLineId(int i) { return getLineIdAt(i); }
	/**
	 * The getItemX and getSubX names below each forward to one core getter of sub-line i, so they
	 * always agree.
	 */
	String getAmount(int i) { return line(i).amount.getValue(); }
	String getItemAmount(int i) { return getAmount(i); }
	String getSubAmount(int i) { return getAmount(i); }
	String getItemName(int i) { return line(i).itemRef.getFullName(); }
	String getSubItemName(int i) { return getItemName(i); }
	String getItemId(int i) { return line(i).itemRef.getListId(); }
	String getSubItemId(int i) { return getItemId(i); }
	String getDescription(int i) { return line(i).desc.getValue(); }
	String getItemDescription(int i) { return getDescription(i); }
	String getSubDescription(int i) { return getDescription(i); }
	String getQuantity(int i) { return getQuantityAt(i); }
	String getItemQuantity(int i) { return getQuantityAt(i); }
	String getSubQuantity(int i) { return getQuantityAt(i); }
	String getRate(int i) { return getRateAt(i); }
	String getItemRate(int i) { return getRateAt(i); }
	String getSubRate(int i) { return getRateAt(i); }
	String getRatePercent(int i) { return line(i).ratePercent.getValue(); }
	String getItemRatePercent(int i) { return getRatePercent(i); }
	String getUnitOfMeasure(int i) { return line(i).unitOfMeasure.getValue(); }
	String getItemUnitOfMeasure(int i) { return getUnitOfMeasure(i); }
	String getSubUnitOfMeasure(int i) { return getUnitOfMeasure(i); }
	String getClassName(int i) { return line(i).classRef.getFullName(); }
	String getItemClass(int i) { return getClassName(i); }
	String getItemClassName(int i) { return getClassName(i); }
	String getSubClass(int i) { return getClassName(i); }
	String getClassId(int i) { return line(i).classRef.getListId(); }
	String getItemClassId(int i) { return getClassId(i); }
	String getSubClassId(int i) { return getClassId(i); }
	String getTaxCode(int i) { return line(i).salesTaxCodeRef.getFullName(); }
	String getItemTaxCode(int i) { return getTaxCode(i); }
	String getItemTaxCodeName(int i) { return getTaxCode(i); }
	String getTaxCodeId(int i) { return line(i).salesTaxCodeRef.getListId(); }
	String getItemTaxCodeId(int i) { return getTaxCodeId(i); }
	String getServiceDate(int i) { return line(i).serviceDate.getValue(); }
	String getItemServiceDate(int i) { return getServiceDate(i); }
	String getSubServiceDate(int i) { return getServiceDate(i); }
	String getOverrideAccount(int i) { return line(i).overrideAccountRef.getFullName(); }
	String getItemOverrideAccount(int i) { return getOverrideAccount(i); }
	String getSubOverrideAccount(int i) { return getOverrideAccount(i); }
	String getOverrideAccountId(int i) { return line(i).overrideAccountRef.getListId(); }
	String getItemOverrideAccountId(int i) { return getOverrideAccountId(i); }
	String getSubOverrideAccountId(int i) { return getOverrideAccountId(i); }
	String getCost(int i) { return getCostAt(i); }
	String getCustomer(int i) { return line(i).customerRef.getFullName(); }
	String getSubCustomer(int i) { return getCustomer(i); }
	String getCustomerId(int i) { return line(i).customerRef.getListId(); }
	String getSubCustomerId(int i) { return getCustomerId(i); }
	String getOther1(int i) { return line(i).other1.getValue(); }
	String getItemOther1(int i) { return getOther1(i); }
	String getSubOther1(int i) { return getOther1(i); }
	String getOther2(int i) { return line(i).other2.getValue(); }
	String getItemOther2(int i) { return getOther2(i); }
	String getSubOther2(int i) { return getOther2(i); }
	/**
	 * Empty status text yields 0; any other text goes through BillableStatusMapper.fromString.
	 */
	int getBillableStatus(int i) { return StringUtil.isEmpty(line(i).billableStatus.getValue()) ? 0 : BillableStatusMapper.fromString(line(i).billableStatus.getValue()); }
	/**
	 * Returns the int value of the manuallyClosed column; only the sales layout lists that column.
	 */
	int getItemManuallyClosed(int i) { return line(i).manuallyClosed.getValue(); }
	int getSubManuallyClosed(int i) { return getItemManuallyClosed(i); }
	/** The sub-line as QuickBooks returned it (with its custom fields). */
	String getLineXml(int i) { return line(i).read((Object) this); }
	String getLineAggregate(int i) { return getLineXml(i); }
	String getItemAggregate(int i) { return getLineXml(i); }
	String getItemXml(int i) { return getLineXml(i); }
	String getSubXml(int i) { return getLineXml(i); }

	// --- more names the helpers use
	void setIndex(int kind) { setElementIndex(kind); }
	/**
	 * setGroupType and setCount take a group kind, not a type name or a count: setCount(7) throws
	 * EntityException 302 like any kind outside 0 to 6.
	 */
	void setGroupType(int kind) { setElementIndex(kind); }
	void setCount(int kind) { setElementIndex(kind); }
	/**
	 * setSettings, setSource, setTxnKey and setQBXMLVersion only store the version string through
	 * setQbxmlVersion.
	 */
	void setSettings(String version) { setQbxmlVersion(version); }
	void setSource(String version) { setQbxmlVersion(version); }
	void setTxnKey(String version) { setQbxmlVersion(version); }
	void setQBXMLVersion(String version) { setQbxmlVersion(version); }
	/**
	 * Takes a version string and stores it; it loads no transaction data.
	 */
	void loadTransaction(String version) { setQbxmlVersion(version); }
	void loadItemLine(String xml) { parseAggregate(xml); }
	/**
	 * setFrom and setName parse their argument as XML through parseAggregate.
	 */
	void setFrom(String xml) { parseAggregate(xml); }
	void setName(String xml) { parseAggregate(xml); }
	/**
	 * Returns the whole Add or Mod aggregate of the group, not only its item lines.
	 */
	String toItemXml() { return getAggregate(); }
	int getCount() { return getLineCount(); }
	String getSubLineAggregate(int i) { return getLineXml(i); }
	/**
	 * Returns the sub-line's whole returned XML, the same text as getLineXml, not a list of
	 * separate fields.
	 */
	String getCustomFields(int i) { return getLineXml(i); }
	String getSubLineAmount(int i) { return getAmount(i); }
	String getLineAmount(int i) { return getAmount(i); }
	int getSubLineBillableStatus(int i) { return getBillableStatus(i); }
	int getLineBillableStatus(int i) { return getBillableStatus(i); }
	String getSubLineItemName(int i) { return getItemName(i); }
	String getLineItemName(int i) { return getItemName(i); }
	/**
	 * getName(i) and getId(i) read the item reference of sub-line i, its FullName and ListID.
	 */
	String getName(int i) { return getItemName(i); }
	String getSubLineItemId(int i) { return getItemId(i); }
	String getLineItemId(int i) { return getItemId(i); }
	String getId(int i) { return getItemId(i); }
	String getSubLineDescription(int i) { return getDescription(i); }
	String getLineDescription(int i) { return getDescription(i); }
	String getSubLineQuantity(int i) { return getQuantityAt(i); }
	String getLineQuantity(int i) { return getQuantityAt(i); }
	String getSubLineUnitOfMeasure(int i) { return getUnitOfMeasure(i); }
	String getLineUnitOfMeasure(int i) { return getUnitOfMeasure(i); }
	String getUnit(int i) { return getUnitOfMeasure(i); }
	String getSubLineCost(int i) { return getCostAt(i); }
	String getLineCost(int i) { return getCostAt(i); }
	String getSubLineCustomerName(int i) { return getCustomer(i); }
	String getLineCustomerName(int i) { return getCustomer(i); }
	String getSubLineCustomerId(int i) { return getCustomerId(i); }
	String getLineCustomerId(int i) { return getCustomerId(i); }
	String getSubLineClassName(int i) { return getClassName(i); }
	String getLineClassName(int i) { return getClassName(i); }
	String getSubLineClassId(int i) { return getClassId(i); }
	String getLineClassId(int i) { return getClassId(i); }
	String getSubLineTaxCodeName(int i) { return getTaxCode(i); }
	String getLineTaxCodeName(int i) { return getTaxCode(i); }
	String getSubLineTaxCodeId(int i) { return getTaxCodeId(i); }
	String getLineTaxCodeId(int i) { return getTaxCodeId(i); }
	/**
	 * Override account name and id read overrideAccountRef, which both layouts list.
	 */
	String getSubLineOverrideAccountName(int i) { return getOverrideAccount(i); }
	String getLineOverrideAccountName(int i) { return getOverrideAccount(i); }
	String getItemOverrideAccountName(int i) { return getOverrideAccount(i); }
	String getSubLineOverrideAccountId(int i) { return getOverrideAccountId(i); }
	String getLineOverrideAccountId(int i) { return getOverrideAccountId(i); }
}
