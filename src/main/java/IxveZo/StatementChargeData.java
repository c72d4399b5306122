/*
 * Maps a QBXML Charge onto named columns. initFields builds ref, date, string and number fields,
 * then registers them in column order with setColumns. The getters and setters read and change
 * those fields, and each ref is exposed as both a full name and a list id. The balance and the
 * paid flag are only read back from the returned record by element name.
 */
package IxveZo;

/**
 * The StatementCharge component (a QBXML Charge; StatementChargeData as its helper names it): one
 * item charged to a customer's statement, in QBXML order.
 */
class StatementChargeData extends LineEntityBase {
	private RefField customer, item, arAccount, classRef;
	private DateField date, billedDate, dueDate;
	private BoundedStringField refNumber, description;
	private DecimalColumn quantity, rate, amount;

	StatementChargeData() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "Charge";
	}

	@Override
	protected void initFields() {
		// The first five transaction header fields lead the column list, ahead of the charge's own
		// fields.
		ColumnField[] h = txnHeader();
		customer = ref("Customer", "CustomerRef");
		// Only the customer ref gets addMode 0 here; every other ref keeps its default.
		customer.addMode = 0;
		date = date("Date", "TxnDate");
		refNumber = str("ReferenceNumber", "RefNumber");
		item = ref("Item", "ItemRef");
		quantity = number("Quantity", "Quantity");
		rate = number("Rate", "Rate");
		amount = number("Amount", "Amount");
		description = str("Description", "Desc");
		arAccount = ref("AccountsReceivable", "ARAccountRef");
		classRef = ref("Class", "ClassRef");
		billedDate = date("BilledDate", "BilledDate");
		dueDate = date("DueDate", "DueDate");
		// The columns are registered in exactly this order. UnitOfMeasure is built inline, so it
		// has no field, getter or setter here. linked is not declared in this class.
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, date, refNumber, item, quantity, str("UnitOfMeasure", "UnitOfMeasure"), rate, amount,
				description, arAccount, classRef, billedDate, dueDate, linked);
	}

	public String getCustomerName() { return customer.getFullName(); }
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getDate() { return date.getDate(); }
	public void setDate(String v) { date.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	/**
	 * String and number values change through setModifiedValue, while refs and dates use their own
	 * setters.
	 */
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	public String getItemName() { return item.getFullName(); }
	public void setItemName(String v) { item.setFullName(v); }
	public String getItemId() { return item.getListId(); }
	public void setItemId(String v) { item.setListId(v); }
	public String getQuantity() { return quantity.getValue(); }
	public void setQuantity(String v) { quantity.setModifiedValue(v); }
	public String getRate() { return rate.getValue(); }
	public void setRate(String v) { rate.setModifiedValue(v); }
	public String getAmount() { return amount.getValue(); }
	public void setAmount(String v) { amount.setModifiedValue(v); }
	public String getDescription() { return description.getValue(); }
	public void setDescription(String v) { description.setModifiedValue(v); }
	public String getAccountsReceivable() { return arAccount.getFullName(); }
	public void setAccountsReceivable(String v) { arAccount.setFullName(v); }
	public String getAccountsReceivableId() { return arAccount.getListId(); }
	public void setAccountsReceivableId(String v) { arAccount.setListId(v); }
	public String getClassName() { return classRef.getFullName(); }
	public void setClassName(String v) { classRef.setFullName(v); }
	public String getClassId() { return classRef.getListId(); }
	public void setClassId(String v) { classRef.setListId(v); }
	public String getBilledDate() { return billedDate.getDate(); }
	public void setBilledDate(String v) { billedDate.setDate(v); }
	public String getDueDate() { return dueDate.getDate(); }
	public void setDueDate(String v) { dueDate.setDate(v); }
	/**
	 * BalanceRemaining and IsPaid have no field or setter; they come only from the response
	 * through ret.
	 */
	public String getBalance() { return ret("BalanceRemaining"); }
	/**
	 * An IsPaid that is missing or unrecognized reads as false.
	 */
	public boolean getPaidFlag() { return StringUtil.toBoolean(ret("IsPaid"), false); }
}
