/*
 * Builds a purchase order's fields in initFields, which the constructor calls. The header columns
 * come from txnHeader, followed by refs, dates, strings, addresses, flags and a line list;
 * setColumns fixes their order. Each public getter or setter delegates to one of these fields. The
 * line accessors index into items through line(i), and TotalAmount and IsFullyReceived are read
 * with ret and have no setters.
 */
package IxveZo;

/**
 * The PurchaseOrder component (PurchaseOrderData as its helper names it): the vendor, the
 * ship-to entity and addresses, the header in QBXML order, and its lines and line groups.
 */
class PurchaseOrderData extends LineEntityBase implements ItemLineFields {
	private RefField vendor, shipToEntity, terms, shipMethod;
	private DateField date, dueDate, expectedDate;
	private BoundedStringField refNumber, memo, vendorMessage, other1, other2;
	private AggregateField vendorAddress, shipAddress;
	private BooleanColumn manuallyClosed, toBePrinted;
	/**
	 * Holds both plain lines and line groups of the order.
	 */
	private TxnLineList items;

	/**
	 * initFields must run here, because every accessor dereferences the fields it creates.
	 */
	PurchaseOrderData() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "PurchaseOrder";
	}

	@Override
	protected void initFields() {
		// Only the first five header columns are used, and they are placed first in the column
		// order.
		ColumnField[] h = txnHeader();
		vendor = ref("Vendor", "VendorRef");
		// Only the vendor ref gets addMode 0; the other refs keep whatever ref gives them.
		vendor.addMode = 0;
		shipToEntity = ref("ShipToEntity", "ShipToEntityRef");
		date = date("TxnDate", "TxnDate");
		refNumber = str("ReferenceNumber", "RefNumber");
		vendorAddress = address("VendorAddress");
		shipAddress = address("ShipAddress");
		terms = ref("Terms", "TermsRef");
		dueDate = date("DueDate", "DueDate");
		expectedDate = date("ExpectedDate", "ExpectedDate");
		shipMethod = ref("ShipMethod", "ShipMethodRef");
		// Built directly as a BooleanColumn, so it is read and set as an int through getValue and
		// setValue, while toBePrinted uses isTrue and setBoolean.
		manuallyClosed = new BooleanColumn(this, 0, "IsManuallyClosed", "IsManuallyClosed", 2, 1, 2);
		memo = str("Memo", "Memo");
		vendorMessage = str("VendorMessage", "VendorMsg");
		toBePrinted = flag("IsToBePrinted", "IsToBePrinted");
		other1 = str("Other1", "Other1");
		other2 = str("Other2", "Other2");
		// Lines and groups are read under the PurchaseOrderLine and PurchaseOrderLineGroup names;
		// the factory creates each new line as a PURCHASE_ORDER TxnLine.
		items = new TxnLineList(this, "LineItem", "PurchaseOrderLine", "PurchaseOrderLineGroup",
				() -> new TxnLine("PurchaseOrderLine", TxnLine.PURCHASE_ORDER));
		// The argument order is the column order. Class, Template, FOB, IsToBeEmailed,
		// IsTaxIncluded, SalesTaxCode and ExchangeRate are created inline and kept in no field, so
		// this class has no typed accessors for them.
		setColumns(h[0], h[1], h[2], h[3], h[4], vendor, ref("Class", "ClassRef"), shipToEntity, ref("Template", "TemplateRef"), date, refNumber,
				vendorAddress, shipAddress, terms, dueDate, expectedDate, shipMethod, str("FOB", "FOB"), manuallyClosed, memo, vendorMessage, toBePrinted,
				flag("IsToBeEmailed", "IsToBeEmailed"), flag("IsTaxIncluded", "IsTaxIncluded"), ref("SalesTaxCode", "SalesTaxCodeRef"), other1, other2,
				number("ExchangeRate", "ExchangeRate"), linked, items);
	}

	TxnLine line(int i) { return items.line(i); }
	/**
	 * Public form of line(i), giving the same TxnLine.
	 */
	public TxnLine itemLine(int i) { return line(i); }

	public String getVendorName() { return vendor.getFullName(); }
	public void setVendorName(String v) { vendor.setFullName(v); }
	public String getVendorId() { return vendor.getListId(); }
	public void setVendorId(String v) { vendor.setListId(v); }
	public String getShipToEntityName() { return shipToEntity.getFullName(); }
	public void setShipToEntityName(String v) { shipToEntity.setFullName(v); }
	public String getShipToEntityId() { return shipToEntity.getListId(); }
	public void setShipToEntityId(String v) { shipToEntity.setListId(v); }
	public String getTxnDate() { return date.getDate(); }
	public void setTxnDate(String v) { date.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	public String getVendorAddress() { return vendorAddress.getText(); }
	public void setVendorAddress(String v) { setAddress(vendorAddress, v); }
	public String getShipAddress() { return shipAddress.getText(); }
	public void setShipAddress(String v) { setAddress(shipAddress, v); }
	public String getTermsName() { return terms.getFullName(); }
	public void setTermsName(String v) { terms.setFullName(v); }
	public String getTermsId() { return terms.getListId(); }
	public void setTermsId(String v) { terms.setListId(v); }
	public String getDueDate() { return dueDate.getDate(); }
	public void setDueDate(String v) { dueDate.setDate(v); }
	public String getExpectedDate() { return expectedDate.getDate(); }
	public void setExpectedDate(String v) { expectedDate.setDate(v); }
	public String getShipMethodName() { return shipMethod.getFullName(); }
	public void setShipMethodName(String v) { shipMethod.setFullName(v); }
	public String getShipMethodId() { return shipMethod.getListId(); }
	public void setShipMethodId(String v) { shipMethod.setListId(v); }
	public int getIsManuallyClosed() { return manuallyClosed.getValue(); }
	public void setIsManuallyClosed(int v) { manuallyClosed.setValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getVendorMessage() { return vendorMessage.getValue(); }
	public void setVendorMessage(String v) { vendorMessage.setModifiedValue(v); }
	public boolean getIsToBePrinted() { return toBePrinted.isTrue(); }
	public void setIsToBePrinted(boolean v) { toBePrinted.setBoolean(v); }
	public String getOther1() { return other1.getValue(); }
	public void setOther1(String v) { other1.setModifiedValue(v); }
	public String getOther2() { return other2.getValue(); }
	public void setOther2(String v) { other2.setModifiedValue(v); }
	public String getTotalAmount() { return ret("TotalAmount"); }
	/**
	 * The returned text is turned into a boolean, with false passed as StringUtil.toBoolean's
	 * fallback.
	 */
	public boolean getIsFullyReceived() { return StringUtil.toBoolean(ret("IsFullyReceived"), false); }

	/**
	 * Both counts are the size of items, so groups count as lines here.
	 */
	public int getLineCount() { return items.size(); }
	public int getLineItemCount() { return items.size(); }
	public void addLineItem() { items.add(); }
	public void removeLineItem(int i) { items.remove(i); }
	public void clearLineItems() { items.clear(); }
	/**
	 * Reads the line as its aggregate text; the setter replaces the line from such text.
	 */
	public String getLineXml(int i) { return line(i).getAggregate(); }
	public void setLineXml(int i, String v) { line(i).setLineAggregate(v); }
	public String getLineId(int i) { return line(i).getKey(); }
	public void setLineId(int i, String v) { line(i).setKey(v); }
	/**
	 * Reads the group ref's full name but sets it through setGroupName on the line.
	 */
	public String getItemGroup(int i) { return line(i).group.getFullName(); }
	public void setItemGroup(int i, String v) { line(i).setGroupName(v); }
	public String getItemPartNumber(int i) { return line(i).partNumber.getValue(); }
	public void setItemPartNumber(int i, String v) { line(i).partNumber.setModifiedValue(v); }
	public String getItemClass(int i) { return line(i).classRef.getFullName(); }
	public void setItemClass(int i, String v) { line(i).classRef.setFullName(v); }
	public String getItemCustomer(int i) { return line(i).customerRef.getFullName(); }
	public void setItemCustomer(int i, String v) { line(i).customerRef.setFullName(v); }
	public String getItemCustomerId(int i) { return line(i).customerRef.getListId(); }
	public void setItemCustomerId(int i, String v) { line(i).customerRef.setListId(v); }
	public String getItemOverrideAccount(int i) { return line(i).overrideAccountRef.getFullName(); }
	public void setItemOverrideAccount(int i, String v) { line(i).overrideAccountRef.setFullName(v); }
	/**
	 * The received quantity has a getter only.
	 */
	public String getItemReceivedQuantity(int i) { return line(i).receivedQuantity.getValue(); }
	public int getItemManuallyClosed(int i) { return line(i).manuallyClosed.getValue(); }
	public void setItemManuallyClosed(int i, int v) { line(i).manuallyClosed.setValue(v); }
}
