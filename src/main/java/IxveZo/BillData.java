/*
 * Defines the Bill's header fields, its item and item-group lines and its expense lines, and
 * exposes each through typed getters and setters that delegate to the field objects. The fields go
 * to setColumns after the five shared header fields from txnHeader and end with the
 * linked-transaction, expense and item line lists. Per-line accessors take an index and pass a
 * field name to the line's getField or setField. Under BaseElement's rule, a name such as
 * CustomerName means the full name of the Customer reference.
 */
package IxveZo;

/**
 * The Bill component (BillData as its helper names it): a vendor's bill with its expense lines
 * (ExpenseLine), item lines and item-group lines (ItemLine, ItemGroupLine) and the transactions
 * linked to it.
 */
class BillData extends PurchaseTxnData {
	private RefField vendor, accountsPayable, terms;
	private DateField date, dueDate;
	private BoundedStringField refNumber, memo, linkToTxnId;
	private DecimalColumn amountDue;
	private BooleanColumn isPaid;

	/**
	 * The field objects exist only after this call, and every accessor below depends on them.
	 */
	BillData() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "Bill";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = txnHeader();
		// Under the mode scheme that BaseElement.inner applies to add and modify modes (0
		// required, 1 optional, 2 not sent), the vendor is required on add and optional on modify.
		vendor = new RefField(this, "", "Vendor", "VendorRef", 0, 1, 2);
		accountsPayable = new RefField(this, "", "AccountsPayable", "APAccountRef", 1, 1, 2);
		date = new DateField(this, "", "TransactionDate", "TxnDate", 1, 1, 2);
		dueDate = new DateField(this, "", "DueDate", "DueDate", 1, 1, 2);
		// AmountDue and IsPaid have modes 2, 2, 0: they are never sent and are only read from the
		// return, which is why they have getters but no setters.
		amountDue = new DecimalColumn(this, "", "Amount", "AmountDue", 2, 2, 0);
		refNumber = new BoundedStringField(this, "", "ReferenceNumber", "RefNumber", 1, 1, 2, 20);
		terms = new RefField(this, "", "Terms", "TermsRef", 1, 1, 2);
		memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
		// IsTaxIncluded and ExchangeRate are held only in the column list, so they have no typed
		// accessor in this class.
		BooleanColumn taxIncluded = new BooleanColumn(this, 0, "IsTaxIncluded", "IsTaxIncluded", 1, 1, 2);
		DecimalColumn exchangeRate = new DecimalColumn(this, "", "ExchangeRate", "ExchangeRate", 1, 1, 2);
		isPaid = new BooleanColumn(this, 0, "IsPaid", "IsPaid", 2, 2, 0);
		// LinkToTxnID has modify mode 2, so it counts only when the bill is added.
		linkToTxnId = new BoundedStringField(this, "", "LinkToTxnId", "LinkToTxnID", 1, 2, 2);
		// One list holds both the ItemLine and the ItemGroupLine aggregates, so an item index
		// counts item lines and group lines together.
		itemLines = new TxnLineList(this, "ItemLine", "ItemGroupLine", TxnLine.ITEM);
		setColumns(h[0], h[1], h[2], h[3], h[4], vendor, accountsPayable, date, dueDate, amountDue, refNumber, terms, memo, taxIncluded, exchangeRate, isPaid,
				linkToTxnId, linkedList(), expenseList(), itemLines);
	}

	public String getVendorName() { return vendor.getFullName(); }
	public void setVendorName(String v) { vendor.setFullName(v); }
	public String getVendorId() { return vendor.getListId(); }
	public void setVendorId(String v) { vendor.setListId(v); }
	public String getAccountsPayableName() { return accountsPayable.getFullName(); }
	public void setAccountsPayableName(String v) { accountsPayable.setFullName(v); }
	public String getAccountsPayableId() { return accountsPayable.getListId(); }
	public void setAccountsPayableId(String v) { accountsPayable.setListId(v); }
	public String getTermsName() { return terms.getFullName(); }
	public void setTermsName(String v) { terms.setFullName(v); }
	public String getTermsId() { return terms.getListId(); }
	public void setTermsId(String v) { terms.setListId(v); }
	public String getTransactionDate() { return date.getDate(); }
	public void setTransactionDate(String v) { date.setDate(v); }
	public String getDueDate() { return dueDate.getDate(); }
	public void setDueDate(String v) { dueDate.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getLinkToTxnId() { return linkToTxnId.getValue(); }
	public void setLinkToTxnId(String v) { linkToTxnId.setModifiedValue(v); }
	public String getAmount() { return amountDue.getValue(); }
	public boolean isPaid() { return isPaid.isTrue(); }

	// --- the item lines (a group line has a group and its sub-lines in its aggregate)
	public int getItemLineCount() { return itemLines.size(); }
	public void addItemLine() { itemLines.add(); }
	public void clearItemLines() { itemLines.clear(); }
	public void removeItemLine(int i) { itemLines.remove(i); }
	public String getItemGroupName(int i) { return item(i).getGroupName(); }
	public void setItemGroupName(int i, String v) { item(i).setGroupName(v); }
	public String getItemCustomerName(int i) { return item(i).getField("CustomerName"); }
	public void setItemCustomerName(int i, String v) { item(i).setField("CustomerName", v); }
	public String getItemClassName(int i) { return item(i).getField("ClassName"); }
	public void setItemClassName(int i, String v) { item(i).setField("ClassName", v); }
	public String getItemTaxCodeName(int i) { return item(i).getField("SalesTaxCodeName"); }
	public void setItemTaxCodeName(int i, String v) { item(i).setField("SalesTaxCodeName", v); }
	public String getItemOverrideAccountName(int i) { return item(i).getField("OverrideAccountName"); }
	public void setItemOverrideAccountName(int i, String v) { item(i).setField("OverrideAccountName", v); }
	public String getItemLineAggregate(int i) { return item(i).getLineAggregate(); }
	public void setItemLineAggregate(int i, String v) { item(i).setLineAggregate(v); }

	// --- the expense lines
	public int getExpenseLineCount() { return expenseLines.size(); }
	public void addExpenseLine() { expenseLines.add(); }
	public void clearExpenseLines() { expenseLines.clear(); }
	public void removeExpenseLine(int i) { expenseLines.remove(i); }
	/**
	 * Expense lines live in their own list, so their indexes are separate from the item line
	 * indexes.
	 */
	public String getExpenseAccountName(int i) { return exp(i).getField("AccountName"); }
	public void setExpenseAccountName(int i, String v) { exp(i).setField("AccountName", v); }
	public String getExpenseCustomerName(int i) { return exp(i).getField("CustomerName"); }
	public void setExpenseCustomerName(int i, String v) { exp(i).setField("CustomerName", v); }
	public String getExpenseClassName(int i) { return exp(i).getField("ClassName"); }
	public void setExpenseClassName(int i, String v) { exp(i).setField("ClassName", v); }
	public String getExpenseTaxCodeName(int i) { return exp(i).getField("SalesTaxCodeName"); }
	public void setExpenseTaxCodeName(int i, String v) { exp(i).setField("SalesTaxCodeName", v); }
}
