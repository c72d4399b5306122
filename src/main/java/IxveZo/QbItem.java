package IxveZo;

import java.util.Map;

/**
 * An expense line (ExpenseLineAdd/Mod/Ret: TxnLineID, AccountRef, Amount, Memo, CustomerRef,
 * ClassRef, SalesTaxCodeRef, BillableStatus) of a VendorCredit or CreditCardCredit bean, under the
 * beans' scrambled property names (see BeanFields); the int property is the billable status.
 */
class QbItem extends TableRowBase {
	private static final Map<String, String> FIELDS = BeanFields.of(
			new String[] { "AccountName", "Amount", "AccountId", "LineId", "Memo", "CustomerName", "CustomerId", "ClassName", "ClassId", "SalesTaxCodeName",
					"SalesTaxCodeId" },
			new String[] { "Name", "Value", "Label", "Key", "Title", "Note", "Caption", "Detail", "Hint", "Code", "Suffix" },
			new String[] { "Name", "ItemId", "Status", "ItemType", "Email", "Description", "AccountCode", "SpecialItem", "DeleteTime", "Category", "Phone" });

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

	private String get(String name) { return getField(FIELDS.get(name)); }
	private void set(String name, String value) { setField(FIELDS.get(name), value); }

	int getBillableStatus() { return billableStatus.getValue().length() == 0 ? 0 : BillableStatusMapper.fromString(billableStatus.getValue()); }
	void setBillableStatus(int status) { billableStatus.setModifiedValue(BillableStatusMapper.toText(status)); }

	// the VendorCredit bean's names
	String getName() { return get("Name"); }
	void setName(String v) { set("Name", v); }
	String getValue() { return get("Value"); }
	void setValue(String v) { set("Value", v); }
	String getLabel() { return get("Label"); }
	void setLabel(String v) { set("Label", v); }
	String getKey() { return get("Key"); }
	void setKey(String v) { set("Key", v); }
	String getTitle() { return get("Title"); }
	void setTitle(String v) { set("Title", v); }
	String getNote() { return get("Note"); }
	void setNote(String v) { set("Note", v); }
	String getCaption() { return get("Caption"); }
	void setCaption(String v) { set("Caption", v); }
	String getDetail() { return get("Detail"); }
	void setDetail(String v) { set("Detail", v); }
	String getHint() { return get("Hint"); }
	void setHint(String v) { set("Hint", v); }
	String getCode() { return get("Code"); }
	void setCode(String v) { set("Code", v); }
	String getSuffix() { return get("Suffix"); }
	void setSuffix(String v) { set("Suffix", v); }
	int getType() { return getBillableStatus(); }
	void setType(int v) { setBillableStatus(v); }

	// the CreditCardCredit bean's names
	String getItemId() { return get("ItemId"); }
	void setItemId(String v) { set("ItemId", v); }
	String getStatus() { return get("Status"); }
	void setStatus(String v) { set("Status", v); }
	String getItemType() { return get("ItemType"); }
	void setItemType(String v) { set("ItemType", v); }
	String getEmail() { return get("Email"); }
	void setEmail(String v) { set("Email", v); }
	String getDescription() { return get("Description"); }
	void setDescription(String v) { set("Description", v); }
	String getAccountCode() { return get("AccountCode"); }
	void setAccountCode(String v) { set("AccountCode", v); }
	String getSpecialItem() { return get("SpecialItem"); }
	void setSpecialItem(String v) { set("SpecialItem", v); }
	String getDeleteTime() { return get("DeleteTime"); }
	void setDeleteTime(String v) { set("DeleteTime", v); }
	String getCategory() { return get("Category"); }
	void setCategory(String v) { set("Category", v); }
	String getPhone() { return get("Phone"); }
	void setPhone(String v) { set("Phone", v); }
	int getSubLevel() { return getBillableStatus(); }
	void setSubLevel(int v) { setBillableStatus(v); }
}
