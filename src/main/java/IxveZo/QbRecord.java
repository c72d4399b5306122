package IxveZo;

import java.util.Map;

/**
 * An item line (ItemLineAdd/Mod/Ret) of a VendorCredit or CreditCardCredit bean, under the beans'
 * scrambled property names (see BeanFields); LineAggregate is the whole line as QuickBooks
 * returned it, and the int property is the billable status.
 */
class QbRecord extends LineItemData.GroupLine {
	private static final Map<String, String> FIELDS = BeanFields.of(
			new String[] { "ItemName", "Amount", "ItemId", "LineId", "Description", "Quantity", "UnitOfMeasure", "Cost", "CustomerName", "CustomerId",
					"ClassName", "ClassId", "SalesTaxCodeName", "SalesTaxCodeId", "OverrideAccountName", "OverrideAccountId", "LineAggregate",
					"OverrideUOMSetName", "OverrideUOMSetId" },
			new String[] { "Name", "Value", "Label", "Key", "Title", "Note", "Caption", "Detail", "Hint", "Code", "Suffix", "Memo", "Owner", "Status", "Source",
					"Tag", "Url", "Scope", "Ref" },
			new String[] { "SpecialItem", "Text", "ItemId", "Code", "Status", "DeleteTime", "Description", "GroupCode", "Email", "Phone", "Mobile",
					"AccountCode", "ItemType", "Category", "Area", "GroupCategory", "GroupSource", "GroupSubCategory", "GroupInCompanySticker" });

	QbRecord() {
		super(true, "ItemLine");
	}

	private String get(String name) {
		String f = FIELDS.get(name);
		return f.equals("LineAggregate") ? read(this) : getField(f);
	}

	private void set(String name, String value) {
		String f = FIELDS.get(name);
		if (f.equals("LineAggregate")) write(value);
		else setField(f, value);
	}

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
	String getMemo() { return get("Memo"); }
	void setMemo(String v) { set("Memo", v); }
	String getOwner() { return get("Owner"); }
	void setOwner(String v) { set("Owner", v); }
	String getStatus() { return get("Status"); }
	void setStatus(String v) { set("Status", v); }
	String getSource() { return get("Source"); }
	void setSource(String v) { set("Source", v); }
	String getTag() { return get("Tag"); }
	void setTag(String v) { set("Tag", v); }
	String getUrl() { return get("Url"); }
	void setUrl(String v) { set("Url", v); }
	String getScope() { return get("Scope"); }
	void setScope(String v) { set("Scope", v); }
	String getRef() { return get("Ref"); }
	void setRef(String v) { set("Ref", v); }
	int getRank() { return getBillableStatus(); }
	void setRank(int v) { setBillableStatus(v); }

	// the CreditCardCredit bean's names
	String getSpecialItem() { return get("SpecialItem"); }
	void setSpecialItem(String v) { set("SpecialItem", v); }
	String getText() { return get("Text"); }
	void setText(String v) { set("Text", v); }
	String getItemId() { return get("ItemId"); }
	void setItemId(String v) { set("ItemId", v); }
	String getDeleteTime() { return get("DeleteTime"); }
	void setDeleteTime(String v) { set("DeleteTime", v); }
	String getDescription() { return get("Description"); }
	void setDescription(String v) { set("Description", v); }
	String getGroupCode() { return get("GroupCode"); }
	void setGroupCode(String v) { set("GroupCode", v); }
	String getEmail() { return get("Email"); }
	void setEmail(String v) { set("Email", v); }
	String getPhone() { return get("Phone"); }
	void setPhone(String v) { set("Phone", v); }
	String getMobile() { return get("Mobile"); }
	void setMobile(String v) { set("Mobile", v); }
	String getAccountCode() { return get("AccountCode"); }
	void setAccountCode(String v) { set("AccountCode", v); }
	String getItemType() { return get("ItemType"); }
	void setItemType(String v) { set("ItemType", v); }
	String getCategory() { return get("Category"); }
	void setCategory(String v) { set("Category", v); }
	String getArea() { return get("Area"); }
	void setArea(String v) { set("Area", v); }
	String getGroupCategory() { return get("GroupCategory"); }
	void setGroupCategory(String v) { set("GroupCategory", v); }
	String getGroupSource() { return get("GroupSource"); }
	void setGroupSource(String v) { set("GroupSource", v); }
	String getGroupSubCategory() { return get("GroupSubCategory"); }
	void setGroupSubCategory(String v) { set("GroupSubCategory", v); }
	String getGroupInCompanySticker() { return get("GroupInCompanySticker"); }
	void setGroupInCompanySticker(String v) { set("GroupInCompanySticker", v); }
	int getGroupLevel() { return getBillableStatus(); }
	void setGroupLevel(int v) { setBillableStatus(v); }
}
