/*
 * Gives one item line two sets of bean property names, the CreditCardCredit set and the
 * VendorCredit set. Each getter and setter forwards to getField or setField on TxnLine with a
 * fixed key, so both sets read and write the same stored fields. In each set, one pair stands for
 * the whole line aggregate instead of one key, and one int pair goes through TxnWithLines as the
 * billable status. The class holds no state of its own, so a value set through either name is seen
 * at once through the other.
 */
package IxveZo;

/**
 * An item line or item-group line (TxnLine) of the VendorCredit and CreditCardCredit beans, read
 * and set by the names their callers use (ItemName, ItemId, Quantity, ..., through getField and
 * setField; the group and the whole line aggregate through TxnLine). The beans' own scrambled
 * property names stand for the fields in the alphabetical order of the real names (as for QbItem);
 * the int property is the billable status; Code and Status, which both beans use, keep the
 * CreditCardCredit bean's meaning.
 */
class QbRecord extends TxnLine {
	/**
	 * Every record starts as an "ItemLine" of kind TxnLine.ITEM. TxnLine keeps that name and kind
	 * along with the fields the accessors below read and write.
	 */
	QbRecord() {
		super("ItemLine", TxnLine.ITEM);
	}

	/**
	 * The billable status goes to TxnWithLines together with this line rather than through
	 * getField, and every int accessor in the class ends up here.
	 */
	int getBillableStatus() { return TxnWithLines.status(this); }
	void setBillableStatus(int status) { TxnWithLines.status(this, status); }

	// the CreditCardCredit bean's names
	String getSpecialItem() { return getField("Amount"); }
	/**
	 * Each getter and its setter use the same key. That shared key is what makes a value set under
	 * one name read back under that name.
	 */
	void setSpecialItem(String v) { setField("Amount", v); }
	String getText() { return getField("ClassId"); }
	void setText(String v) { setField("ClassId", v); }
	String getItemId() { return getField("ClassName"); }
	void setItemId(String v) { setField("ClassName", v); }
	String getCode() { return getField("Cost"); }
	void setCode(String v) { setField("Cost", v); }
	String getStatus() { return getField("CustomerId"); }
	void setStatus(String v) { setField("CustomerId", v); }
	String getDeleteTime() { return getField("CustomerName"); }
	void setDeleteTime(String v) { setField("CustomerName", v); }
	String getDescription() { return getField("Description"); }
	void setDescription(String v) { setField("Description", v); }
	String getGroupCode() { return getField("GroupId"); }
	void setGroupCode(String v) { setField("GroupId", v); }
	String getEmail() { return getField("GroupName"); }
	void setEmail(String v) { setField("GroupName", v); }
	String getPhone() { return getField("ItemId"); }
	void setPhone(String v) { setField("ItemId", v); }
	/**
	 * Mobile is not a single key: it reads the whole line aggregate with read(this) and replaces
	 * it with setLineAggregate.
	 */
	String getMobile() { return read(this); }
	void setMobile(String v) { setLineAggregate(v); }
	String getAccountCode() { return getField("LineId"); }
	void setAccountCode(String v) { setField("LineId", v); }
	String getItemType() { return getField("ItemName"); }
	void setItemType(String v) { setField("ItemName", v); }
	String getCategory() { return getField("OverrideAccountId"); }
	void setCategory(String v) { setField("OverrideAccountId", v); }
	String getArea() { return getField("OverrideAccountName"); }
	void setArea(String v) { setField("OverrideAccountName", v); }
	String getGroupCategory() { return getField("Quantity"); }
	void setGroupCategory(String v) { setField("Quantity", v); }
	String getGroupSource() { return getField("SalesTaxCodeId"); }
	void setGroupSource(String v) { setField("SalesTaxCodeId", v); }
	String getGroupSubCategory() { return getField("SalesTaxCodeName"); }
	void setGroupSubCategory(String v) { setField("SalesTaxCodeName", v); }
	String getGroupInCompanySticker() { return getField("UnitOfMeasure"); }
	void setGroupInCompanySticker(String v) { setField("UnitOfMeasure", v); }
	/**
	 * GroupLevel is the billable status under another name.
	 */
	int getGroupLevel() { return getBillableStatus(); }
	void setGroupLevel(int v) { setBillableStatus(v); }

	// the VendorCredit bean's names
	String getName() { return getField("Amount"); }
	/**
	 * These names reach the same keys as the CreditCardCredit names above, so the two sets share
	 * storage: setName("12.50") makes getSpecialItem() return "12.50".
	 */
	void setName(String v) { setField("Amount", v); }
	String getValue() { return getField("ClassId"); }
	void setValue(String v) { setField("ClassId", v); }
	String getLabel() { return getField("ClassName"); }
	void setLabel(String v) { setField("ClassName", v); }
	String getKey() { return getField("Cost"); }
	void setKey(String v) { setField("Cost", v); }
	String getTitle() { return getField("CustomerId"); }
	void setTitle(String v) { setField("CustomerId", v); }
	String getNote() { return getField("CustomerName"); }
	void setNote(String v) { setField("CustomerName", v); }
	String getCaption() { return getField("Description"); }
	void setCaption(String v) { setField("Description", v); }
	String getDetail() { return getField("GroupId"); }
	void setDetail(String v) { setField("GroupId", v); }
	String getHint() { return getField("GroupName"); }
	void setHint(String v) { setField("GroupName", v); }
	/**
	 * Like Mobile, Suffix is the whole line aggregate.
	 */
	String getSuffix() { return read(this); }
	void setSuffix(String v) { setLineAggregate(v); }
	String getMemo() { return getField("LineId"); }
	void setMemo(String v) { setField("LineId", v); }
	String getOwner() { return getField("ItemName"); }
	void setOwner(String v) { setField("ItemName", v); }
	/**
	 * Source reads OverrideAccountName. No name in this group uses OverrideAccountId, which only
	 * getCategory and setCategory reach.
	 */
	String getSource() { return getField("OverrideAccountName"); }
	void setSource(String v) { setField("OverrideAccountName", v); }
	String getTag() { return getField("Quantity"); }
	void setTag(String v) { setField("Quantity", v); }
	String getUrl() { return getField("SalesTaxCodeId"); }
	void setUrl(String v) { setField("SalesTaxCodeId", v); }
	String getScope() { return getField("SalesTaxCodeName"); }
	void setScope(String v) { setField("SalesTaxCodeName", v); }
	String getRef() { return getField("UnitOfMeasure"); }
	void setRef(String v) { setField("UnitOfMeasure", v); }
	/**
	 * Rank, GroupLevel and BillableStatus are one value.
	 */
	int getRank() { return getBillableStatus(); }
	void setRank(int v) { setBillableStatus(v); }
}
