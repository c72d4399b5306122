/*
 * Holds one QuickBooks check. initFields builds its columns and passes them to setColumns in a
 * fixed order: the five transaction-header columns, then the account, payee and other header
 * fields, the ApplyTo element, the expense lines and the item lines. Typed getters and setters
 * read and write those columns. Properties whose names begin with ApplyCheckToTxn go to the nested
 * ApplyTo element instead of the inherited property handling. Item and expense lines are reached
 * by index through itemLines and expenseLines.
 */
package IxveZo;

/**
 * The Check component (CheckData as its helper names it): a check written from a bank account,
 * with its expense lines, item and item-group lines, the payee's address, and the transaction it
 * may pay (ApplyCheckToTxnId, ApplyCheckToTxnAmount).
 */
class CheckData extends PurchaseTxnData {
	private RefField account, payee;
	private DateField date;
	private BoundedStringField refNumber, memo;
	private DecimalColumn amount;
	private BooleanColumn toBePrinted;
	private AggregateField address;
	/**
	 * Created anew by each initFields call and listed among the columns, so its Id and Amount are
	 * sent and read with the rest of the check.
	 */
	private ApplyTo applyTo;

	/** ApplyCheckToTxnAdd: the transaction the check pays and the amount. */
	private static final class ApplyTo extends BaseElement {
		ApplyTo() {
			init("ApplyCheckToTxnAdd", 1, 2, 2);
		}

		@Override
		protected void initColumns() {
			// These two column names, Id and Amount, are exactly what accessProperty passes on
			// once it has cut the ApplyCheckToTxn prefix off a property name.
			columns = new Column[] { new BoundedStringField(null, "", "Id", "TxnID", 0, 2, 2), new DecimalColumn(null, "", "Amount", "Amount", 1, 2, 2) };
			columnCount = 2;
		}
	}

	CheckData() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "Check";
	}

	@Override
	protected void initFields() {
		// txnHeader's first five entries, h[0] to h[4], open the column list ahead of the check's
		// own fields.
		ColumnField[] h = txnHeader();
		account = new RefField(this, "", "Account", "AccountRef", 0, 1, 2);
		payee = new RefField(this, "", "Payee", "PayeeEntityRef", 1, 1, 2);
		refNumber = new BoundedStringField(this, "", "ReferenceNumber", "RefNumber", 1, 1, 2, 11);
		date = new DateField(this, "", "Date", "TxnDate", 1, 1, 2);
		amount = new DecimalColumn(this, "", "Amount", "Amount", 2, 2, 0);
		// currency, exchangeRate and taxIncluded are kept only as locals. They take part as
		// columns through setColumns, but this class gives them no typed accessor.
		RefField currency = new RefField(this, "", "Currency", "CurrencyRef", 2, 2, 0);
		DecimalColumn exchangeRate = new DecimalColumn(this, "", "ExchangeRate", "ExchangeRate", 1, 1, 2);
		memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
		address = new AggregateField(this, "Address", "Address", 1, 1, 2);
		// The 0 is the initial unset state; the next three numbers are the add, mod and ret modes,
		// in BooleanColumn's constructor order.
		toBePrinted = new BooleanColumn(this, 0, "ToBePrinted", "IsToBePrinted", 1, 1, 2);
		BooleanColumn taxIncluded = new BooleanColumn(this, 0, "IsTaxIncluded", "IsTaxIncluded", 1, 1, 2);
		applyTo = new ApplyTo();
		// One list takes both ItemLine and ItemGroupLine elements, so a group line shares its
		// index space with plain item lines.
		itemLines = new TxnLineList(this, "ItemLine", "ItemGroupLine", TxnLine.ITEM);
		// The order of these arguments is the order in which the columns are passed to setColumns.
		setColumns(h[0], h[1], h[2], h[3], h[4], account, payee, refNumber, date, amount, currency, exchangeRate, memo, address, toBePrinted, taxIncluded,
				applyTo, expenseList(), itemLines);
	}

	@Override
	protected String accessProperty(PropertyAccess access) throws DataException {
		// Any name without the prefix, for example Memo, goes to the inherited property handling
		// unchanged.
		if (!access.getName().startsWith("ApplyCheckToTxn")) return super.accessProperty(access);
		// "ApplyCheckToTxn" is 15 characters long, so ApplyCheckToTxnAmount yields Amount and
		// ApplyCheckToTxnId yields Id.
		String field = access.getName().substring(15);
		if (access.isRead()) return applyTo.getField(field);
		// A write goes to the ApplyTo element and returns an empty string; only reads return a
		// value.
		applyTo.setField(field, access.getValue());
		return "";
	}

	public String getAccount() { return account.getFullName(); }
	public void setAccount(String v) { account.setFullName(v); }
	public String getAccountId() { return account.getListId(); }
	public void setAccountId(String v) { account.setListId(v); }
	public String getPayee() { return payee.getFullName(); }
	public void setPayee(String v) { payee.setFullName(v); }
	public String getPayeeId() { return payee.getListId(); }
	public void setPayeeId(String v) { payee.setListId(v); }
	public String getDate() { return date.getDate(); }
	public void setDate(String v) { date.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	/**
	 * The reference number and memo are set through setModifiedValue, not through a plain setter.
	 */
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getAddress() { return address.getText(); }
	/**
	 * setChanged(true) follows setText, so assigning an address always marks the aggregate as
	 * changed.
	 */
	public void setAddress(String v) { address.setText(v); address.setChanged(true); }
	/**
	 * Amount has only a getter.
	 */
	public String getAmount() { return amount.getValue(); }
	public boolean getToBePrinted() { return toBePrinted.isTrue(); }
	public void setToBePrinted(boolean v) { toBePrinted.setBoolean(v); }

	/** The QBXML version, which the item groups of the check are read in. */
	public String getUnitOfMeasure() { return getQbxmlVersion(); }

	// --- the item lines (a group line has a group and its sub-lines in its aggregate)
	public int getItemCount() { return itemLines.size(); }
	public void addItem() { itemLines.add(); }
	public void clearItems() { itemLines.clear(); }
	public void removeItem(int i) { itemLines.remove(i); }
	public String getItemGroup(int i) { return item(i).getGroupName(); }
	public void setItemGroup(int i, String v) { item(i).setGroupName(v); }
	/** The line as QuickBooks returned it, with its custom fields (a group with its sub-lines). */
	public String getItemCustomFields(int i) { return item(i).getLineAggregate(); }
	/**
	 * Writes the same aggregate that getItemCustomFields reads, so a group line and its sub-lines
	 * can be replaced as a single text.
	 */
	public void setItemXml(int i, String v) { item(i).setLineAggregate(v); }
	public String getItemCustomer(int i) { return item(i).getField("CustomerName"); }
	/**
	 * Line fields are set by name on the line at the index; setItemClass(0, "X"), for example,
	 * writes ClassName on the first item line.
	 */
	public void setItemCustomer(int i, String v) { item(i).setField("CustomerName", v); }
	public String getItemClass(int i) { return item(i).getField("ClassName"); }
	public void setItemClass(int i, String v) { item(i).setField("ClassName", v); }
	public String getItemTaxCode(int i) { return item(i).getField("SalesTaxCodeName"); }
	public void setItemTaxCode(int i, String v) { item(i).setField("SalesTaxCodeName", v); }
	public String getItemOverrideAccount(int i) { return item(i).getField("OverrideAccountName"); }
	public void setItemOverrideAccount(int i, String v) { item(i).setField("OverrideAccountName", v); }

	// --- the expense lines
	public int getExpenseCount() { return expenseLines.size(); }
	public void addExpense() { expenseLines.add(); }
	public void clearExpenses() { expenseLines.clear(); }
	public void removeExpense(int i) { expenseLines.remove(i); }
	public String getExpenseAccount(int i) { return exp(i).getField("AccountName"); }
	/**
	 * Expense-line fields work the same way, by name on the line at index i; for example,
	 * AccountName sets the expense account.
	 */
	public void setExpenseAccount(int i, String v) { exp(i).setField("AccountName", v); }
	public String getExpenseCustomer(int i) { return exp(i).getField("CustomerName"); }
	public void setExpenseCustomer(int i, String v) { exp(i).setField("CustomerName", v); }
	public String getExpenseClass(int i) { return exp(i).getField("ClassName"); }
	public void setExpenseClass(int i, String v) { exp(i).setField("ClassName", v); }
	public String getExpenseTaxCode(int i) { return exp(i).getField("SalesTaxCodeName"); }
	public void setExpenseTaxCode(int i, String v) { exp(i).setField("SalesTaxCodeName", v); }
}
