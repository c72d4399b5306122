/*
 * Holds an ItemReceipt transaction: vendor and payables references, date and text fields, a
 * purchase-order link, two clear-lines flags, and an expense list and an item list, the item list
 * also accepting ItemGroupLine. initFields registers them with setColumns in the order they are
 * sent. The public accessors reach header fields directly and lines by index through line(i) and
 * expense(i), which delegate to the lists. accessProperty routes the clear flags and three
 * per-item-line names to their fields before falling back to the base class.
 */
package IxveZo;

/**
 * The ItemReceipt component (ItemReceiptData as its helper names it): the vendor, the header in
 * QBXML order, its expense lines and item lines (item-group lines among them), and the purchase
 * order it receives (LinkToTxnID). config("ItemLineLinkToTxnId[i]"), ("ItemLineLinkToTxnLineId[i]")
 * and ("ItemLineLotNumber[i]") are fields of item line i; ClearItemLinesFlag and
 * ClearExpenseLinesFlag clear the lines in an update.
 */
class ItemReceiptData extends LineEntityBase {
	/**
	 * Handles kept so the typed accessors reach the same field objects that setColumns registers.
	 */
	private RefField vendor, apAccount;
	private DateField date;
	private BoundedStringField refNumber, memo, linkToTxnId;
	private BooleanColumn clearExpenses, clearItems;
	private TxnLineList items, expenses;

	ItemReceiptData() {
		// initFields must run here: every field is null until it does, and each accessor
		// dereferences one.
		initFields();
	}

	@Override
	String getTypeName() {
		return "ItemReceipt";
	}

	@Override
	protected void initFields() {
		// The five header columns from txnHeader go first in setColumns, ahead of the vendor.
		ColumnField[] h = txnHeader();
		vendor = ref("Vendor", "VendorRef");
		// addMode is set to 0 on the vendor reference only; the other references keep their
		// default.
		vendor.addMode = 0;
		apAccount = ref("AccountsPayable", "APAccountRef");
		date = date("Date", "TxnDate");
		refNumber = str("ReferenceNumber", "RefNumber");
		memo = str("Memo", "Memo");
		// The property name LinkToTxnId and the tag LinkToTxnID differ in case and are passed
		// separately.
		linkToTxnId = new BoundedStringField(this, "", "LinkToTxnId", "LinkToTxnID", 1, 2, 2);
		// Both clear flags start at 0, and each sits just before the list it clears in setColumns.
		clearExpenses = new BooleanColumn(this, 0, "ClearExpenseLines", "ClearExpenseLines", 2, 1, 2);
		clearItems = new BooleanColumn(this, 0, "ClearItemLines", "ClearItemLines", 2, 1, 2);
		// Each list gets a factory lambda, so every added line is a fresh TxnLine of the matching
		// kind; the expense list passes an empty group tag, the item list ItemGroupLine.
		expenses = new TxnLineList(this, "ExpenseLine", "ExpenseLine", "", () -> new TxnLine("ExpenseLine", TxnLine.EXPENSE));
		items = new TxnLineList(this, "ItemLine", "ItemLine", "ItemGroupLine", () -> new TxnLine("ItemLine", TxnLine.ITEM));
		// The order of arguments here is the order the columns take, so a new field must be
		// inserted at its position; linked is not declared in this class and comes from the base.
		setColumns(h[0], h[1], h[2], h[3], h[4], vendor, apAccount, date, refNumber, memo, flag("IsTaxIncluded", "IsTaxIncluded"),
				ref("SalesTaxCode", "SalesTaxCodeRef"), number("ExchangeRate", "ExchangeRate"), linkToTxnId, linked, clearExpenses, expenses, clearItems, items);
	}

	@Override
	protected String accessProperty(PropertyAccess access) throws DataException {
		// For a read, v stays null, and that null selects the read branch in every step below.
		String n = access.getName(), v = access.isRead() ? null : access.getValue();
		// The Flag suffix is dropped to form the config key: writing true to ClearItemLinesFlag
		// becomes config("ClearItemLines=true"), and a read becomes config("ClearItemLines").
		if (n.matches("Clear(Item|Expense)LinesFlag")) return config(n.replace("Flag", "") + (v == null ? "" : "=" + v));
		// Only these three names map to item-line fields; any other name leaves field null and
		// goes to the base class.
		String field = n.equals("ItemLineLinkToTxnId") ? "TxnId" : n.equals("ItemLineLinkToTxnLineId") ? "TxnLineId" : n.equals("ItemLineLotNumber") ? "LotNumber" : null;
		if (field == null) return super.accessProperty(access);
		// The access index picks an item line, never an expense line; a read returns the stored
		// value, a write returns "".
		if (field.equals("LotNumber")) return v == null ? line(access.getIndex()).lotNumber.getValue() : set(line(access.getIndex()).lotNumber, v);
		// TxnId selects the line's linkTxnId; the only remaining case, TxnLineId, selects
		// linkLineId.
		BoundedStringField f = field.equals("TxnId") ? line(access.getIndex()).linkTxnId : line(access.getIndex()).linkLineId;
		return v == null ? f.getValue() : set(f, v);
	}

	/**
	 * Returning "" lets the write branches share accessProperty's String result with the reads.
	 */
	private static String set(BoundedStringField f, String v) {
		f.setModifiedValue(v);
		return "";
	}

	/**
	 * Both lookups delegate to their list, so the list's bounds rule applies to every indexed
	 * accessor.
	 */
	TxnLine line(int i) { return items.line(i); }
	TxnLine expense(int i) { return expenses.line(i); }

	public String getVendorName() { return vendor.getFullName(); }
	public void setVendorName(String v) { vendor.setFullName(v); }
	public String getVendorId() { return vendor.getListId(); }
	public void setVendorId(String v) { vendor.setListId(v); }
	public String getAccountsPayable() { return apAccount.getFullName(); }
	public void setAccountsPayable(String v) { apAccount.setFullName(v); }
	public String getAccountsPayableId() { return apAccount.getListId(); }
	public void setAccountsPayableId(String v) { apAccount.setListId(v); }
	public String getDate() { return date.getDate(); }
	public void setDate(String v) { date.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public void setLinkToTxnId(String v) { linkToTxnId.setModifiedValue(v); }
	/**
	 * Amount has only a getter, read through ret("TotalAmount").
	 */
	public String getAmount() { return ret("TotalAmount"); }

	public int getItemLineCount() { return items.size(); }
	public void addItemLine() { items.add(); }
	public void removeItemLine(int i) { items.remove(i); }
	/**
	 * This empties the local list only; the ClearItemLines flag is a separate column set through
	 * accessProperty.
	 */
	public void clearItemLines() { items.clear(); }
	public String getItemLineAggregate(int i) { return line(i).getAggregate(); }
	/**
	 * The aggregate getter is getAggregate, but the setter is setLineAggregate.
	 */
	public void setItemLineAggregate(int i, String v) { line(i).setLineAggregate(v); }
	public String getItemLineId(int i) { return line(i).getKey(); }
	public void setItemLineId(int i, String v) { line(i).setKey(v); }
	public String getItemName(int i) { return line(i).itemRef.getFullName(); }
	public void setItemName(int i, String v) { line(i).itemRef.setFullName(v); }
	public String getItemId(int i) { return line(i).itemRef.getListId(); }
	public void setItemId(int i, String v) { line(i).itemRef.setListId(v); }
	public String getItemGroup(int i) { return line(i).group.getFullName(); }
	public void setItemGroup(int i, String v) { line(i).setGroupName(v); }
	public String getItemGroupId(int i) { return line(i).group.getListId(); }
	public void setItemGroupId(int i, String v) { line(i).setGroupId(v); }
	public String getItemDescription(int i) { return line(i).desc.getValue(); }
	public void setItemDescription(int i, String v) { line(i).desc.setModifiedValue(v); }
	public String getItemQuantity(int i) { return line(i).quantity.getValue(); }
	public void setItemQuantity(int i, String v) { line(i).quantity.setModifiedValue(v); }
	public String getItemUnitOfMeasure(int i) { return line(i).unitOfMeasure.getValue(); }
	public void setItemUnitOfMeasure(int i, String v) { line(i).unitOfMeasure.setModifiedValue(v); }
	public String getItemCost(int i) { return line(i).cost.getValue(); }
	public void setItemCost(int i, String v) { line(i).cost.setModifiedValue(v); }
	public String getItemAmount(int i) { return line(i).amount.getValue(); }
	public void setItemAmount(int i, String v) { line(i).amount.setModifiedValue(v); }
	public String getItemCustomer(int i) { return line(i).customerRef.getFullName(); }
	public void setItemCustomer(int i, String v) { line(i).customerRef.setFullName(v); }
	public String getItemCustomerId(int i) { return line(i).customerRef.getListId(); }
	public void setItemCustomerId(int i, String v) { line(i).customerRef.setListId(v); }
	public String getItemClass(int i) { return line(i).classRef.getFullName(); }
	public void setItemClass(int i, String v) { line(i).classRef.setFullName(v); }
	public String getItemClassId(int i) { return line(i).classRef.getListId(); }
	public void setItemClassId(int i, String v) { line(i).classRef.setListId(v); }
	public String getItemTaxCode(int i) { return line(i).salesTaxCodeRef.getFullName(); }
	public void setItemTaxCode(int i, String v) { line(i).salesTaxCodeRef.setFullName(v); }
	public String getItemTaxCodeId(int i) { return line(i).salesTaxCodeRef.getListId(); }
	public void setItemTaxCodeId(int i, String v) { line(i).salesTaxCodeRef.setListId(v); }
	/**
	 * Billable status is an int in this API: reads go through TxnWithLines.status, and writes
	 * convert with BillableStatusMapper.toText before storing the text.
	 */
	public int getItemBillableStatus(int i) { return TxnWithLines.status(line(i)); }
	public void setItemBillableStatus(int i, int v) { line(i).billableStatus.setModifiedValue(BillableStatusMapper.toText(v)); }
	public String getItemOverrideAccount(int i) { return line(i).overrideAccountRef.getFullName(); }
	public void setItemOverrideAccount(int i, String v) { line(i).overrideAccountRef.setFullName(v); }
	public String getItemOverrideAccountId(int i) { return line(i).overrideAccountRef.getListId(); }
	public void setItemOverrideAccountId(int i, String v) { line(i).overrideAccountRef.setListId(v); }

	/**
	 * Expense accessors work on expense(i) and use an account reference and memo where item lines
	 * use item, quantity and cost.
	 */
	public int getExpenseLineCount() { return expenses.size(); }
	public void addExpenseLine() { expenses.add(); }
	public void removeExpenseLine(int i) { expenses.remove(i); }
	public void clearExpenseLines() { expenses.clear(); }
	public String getExpenseLineId(int i) { return expense(i).getKey(); }
	public void setExpenseLineId(int i, String v) { expense(i).setKey(v); }
	public String getExpenseAccount(int i) { return expense(i).accountRef.getFullName(); }
	public void setExpenseAccount(int i, String v) { expense(i).accountRef.setFullName(v); }
	public String getExpenseAccountId(int i) { return expense(i).accountRef.getListId(); }
	public void setExpenseAccountId(int i, String v) { expense(i).accountRef.setListId(v); }
	public String getExpenseAmount(int i) { return expense(i).amount.getValue(); }
	public void setExpenseAmount(int i, String v) { expense(i).amount.setModifiedValue(v); }
	public String getExpenseMemo(int i) { return expense(i).memo.getValue(); }
	public void setExpenseMemo(int i, String v) { expense(i).memo.setModifiedValue(v); }
	public String getExpenseCustomer(int i) { return expense(i).customerRef.getFullName(); }
	public void setExpenseCustomer(int i, String v) { expense(i).customerRef.setFullName(v); }
	public String getExpenseCustomerId(int i) { return expense(i).customerRef.getListId(); }
	public void setExpenseCustomerId(int i, String v) { expense(i).customerRef.setListId(v); }
	public String getExpenseClass(int i) { return expense(i).classRef.getFullName(); }
	public void setExpenseClass(int i, String v) { expense(i).classRef.setFullName(v); }
	public String getExpenseClassId(int i) { return expense(i).classRef.getListId(); }
	public void setExpenseClassId(int i, String v) { expense(i).classRef.setListId(v); }
	public String getExpenseTaxCode(int i) { return expense(i).salesTaxCodeRef.getFullName(); }
	public void setExpenseTaxCode(int i, String v) { expense(i).salesTaxCodeRef.setFullName(v); }
	public String getExpenseTaxCodeId(int i) { return expense(i).salesTaxCodeRef.getListId(); }
	public void setExpenseTaxCodeId(int i, String v) { expense(i).salesTaxCodeRef.setListId(v); }
	/**
	 * Same int-to-text conversion as the item billable status, applied to the expense line.
	 */
	public int getExpenseBillableStatus(int i) { return TxnWithLines.status(expense(i)); }
	public void setExpenseBillableStatus(int i, int v) { expense(i).billableStatus.setModifiedValue(BillableStatusMapper.toText(v)); }
}
