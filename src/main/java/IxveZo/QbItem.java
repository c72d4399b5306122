package IxveZo;

/**
 * An expense line (ExpenseLineAdd/Mod/Ret: TxnLineID, AccountRef, Amount, Memo, CustomerRef,
 * ClassRef, SalesTaxCodeRef, BillableStatus) of the bills, checks, credit card credits and vendor
 * credits; read and set by the names their callers use (AccountName, AccountId, Amount, ...,
 * through getField/setField). The VendorCredit and CreditCardCredit beans' own scrambled property
 * names stand for the fields in the order those beans list them, which is the alphabetical order
 * of the real names (the one int property, the billable status, is the fourth of twelve in both
 * beans); Name, which both beans use, is the account name.
 */
class QbItem extends TableRowBase {
	private RefField account, customer;
	private BoundedStringField memo, billableStatus;

	QbItem() {
		setTableInfo("ExpenseLine", 1, 1, 2);
	}

	@Override
	protected void initColumns() {
		txnLineId = new BoundedStringField(null, "", "LineId", "TxnLineID", 2, 0, 0);
		account = new RefField(null, "", "Account", "AccountRef", 1, 1, 2);
		amount = new DecimalColumn(null, "", "Amount", "Amount", 1, 1, 2);
		memo = new BoundedStringField(null, "", "Memo", "Memo", 1, 1, 2, 4095);
		customer = new RefField(null, "", "Customer", "CustomerRef", 1, 1, 2);
		classRef = new RefField(null, "", "Class", "ClassRef", 1, 1, 2);
		salesTaxCodeRef = new RefField(null, "", "SalesTaxCode", "SalesTaxCodeRef", 1, 1, 2);
		billableStatus = new BoundedStringField(null, "", "BillableStatus", "BillableStatus", 1, 1, 2);
		columns = new Column[] { txnLineId, account, amount, memo, customer, classRef, salesTaxCodeRef, billableStatus };
		columnCount = columns.length;
	}

	int getBillableStatus() { return TxnWithLines.status(this); }
	void setBillableStatus(int status) { TxnWithLines.status(this, status); }

	// the CreditCardCredit bean's names
	String getItemId() { return getField("AccountId"); }
	void setItemId(String v) { setField("AccountId", v); }
	String getName() { return getField("AccountName"); }
	void setName(String v) { setField("AccountName", v); }
	String getStatus() { return getField("Amount"); }
	void setStatus(String v) { setField("Amount", v); }
	String getItemType() { return getField("ClassId"); }
	void setItemType(String v) { setField("ClassId", v); }
	String getEmail() { return getField("ClassName"); }
	void setEmail(String v) { setField("ClassName", v); }
	String getDescription() { return getField("CustomerId"); }
	void setDescription(String v) { setField("CustomerId", v); }
	String getAccountCode() { return getField("CustomerName"); }
	void setAccountCode(String v) { setField("CustomerName", v); }
	String getSpecialItem() { return getField("LineId"); }
	void setSpecialItem(String v) { setField("LineId", v); }
	String getDeleteTime() { return getField("Memo"); }
	void setDeleteTime(String v) { setField("Memo", v); }
	String getCategory() { return getField("SalesTaxCodeId"); }
	void setCategory(String v) { setField("SalesTaxCodeId", v); }
	String getPhone() { return getField("SalesTaxCodeName"); }
	void setPhone(String v) { setField("SalesTaxCodeName", v); }
	int getSubLevel() { return getBillableStatus(); }
	void setSubLevel(int v) { setBillableStatus(v); }

	// the VendorCredit bean's names
	String getValue() { return getField("AccountName"); }
	void setValue(String v) { setField("AccountName", v); }
	String getLabel() { return getField("Amount"); }
	void setLabel(String v) { setField("Amount", v); }
	String getKey() { return getField("ClassId"); }
	void setKey(String v) { setField("ClassId", v); }
	String getTitle() { return getField("ClassName"); }
	void setTitle(String v) { setField("ClassName", v); }
	String getNote() { return getField("CustomerId"); }
	void setNote(String v) { setField("CustomerId", v); }
	String getCaption() { return getField("CustomerName"); }
	void setCaption(String v) { setField("CustomerName", v); }
	String getDetail() { return getField("LineId"); }
	void setDetail(String v) { setField("LineId", v); }
	String getHint() { return getField("Memo"); }
	void setHint(String v) { setField("Memo", v); }
	String getCode() { return getField("SalesTaxCodeId"); }
	void setCode(String v) { setField("SalesTaxCodeId", v); }
	String getSuffix() { return getField("SalesTaxCodeName"); }
	void setSuffix(String v) { setField("SalesTaxCodeName", v); }
	int getType() { return getBillableStatus(); }
	void setType(int v) { setBillableStatus(v); }
}
