package IxveZo;

/**
 * The SalesOrder component (ResultItem as its helper names it): the customer, the header in QBXML
 * order, and its lines (SalesOrderLine) and line groups.
 */
class ResultItem extends LineEntityBase {
	private RefField customer, terms, salesRep, shipMethod, taxItem, message;
	private DateField date, dueDate, shipDate;
	private BoundedStringField refNumber, poNumber, memo, other;
	private AggregateField billAddress, shipAddress;
	private BooleanColumn manuallyClosed, toBePrinted;
	private TxnLineList items;

	ResultItem() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "SalesOrder";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = txnHeader();
		customer = ref("Customer", "CustomerRef");
		customer.addMode = 0;
		date = date("TransactionDate", "TxnDate");
		refNumber = str("RefNumber", "RefNumber");
		billAddress = address("BillAddress");
		shipAddress = address("ShipAddress");
		poNumber = str("PONumber", "PONumber");
		terms = ref("Terms", "TermsRef");
		dueDate = date("DueDate", "DueDate");
		salesRep = ref("SalesRep", "SalesRepRef");
		shipDate = date("ShipDate", "ShipDate");
		shipMethod = ref("ShipMethod", "ShipMethodRef");
		taxItem = ref("TaxItem", "ItemSalesTaxRef");
		manuallyClosed = flag("IsManuallyClosed", "IsManuallyClosed");
		memo = str("Memo", "Memo");
		message = ref("Message", "CustomerMsgRef");
		toBePrinted = flag("IsToBePrinted", "IsToBePrinted");
		other = str("Other", "Other");
		items = new TxnLineList(this, "LineItem", "SalesOrderLine", "SalesOrderLineGroup", SalesOrderLine::new);
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, ref("Class", "ClassRef"), ref("Template", "TemplateRef"), date, refNumber, billAddress,
				shipAddress, poNumber, terms, dueDate, salesRep, str("FOB", "FOB"), shipDate, shipMethod, taxItem, manuallyClosed, memo, message, toBePrinted,
				flag("IsToBeEmailed", "IsToBeEmailed"), flag("IsTaxIncluded", "IsTaxIncluded"), ref("CustomerSalesTax", "CustomerSalesTaxCodeRef"), other,
				number("ExchangeRate", "ExchangeRate"), linked, items);
	}

	SalesOrderLine line(int i) { return (SalesOrderLine) items.line(i); }

	public String getCustomerName() { return customer.getFullName(); }
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getTransactionDate() { return date.getDate(); }
	public void setTransactionDate(String v) { date.setDate(v); }
	public String getRefNumber() { return refNumber.getValue(); }
	public void setRefNumber(String v) { refNumber.setModifiedValue(v); }
	public String getBillingAddress() { return billAddress.getText(); }
	public void setBillingAddress(String v) { setAddress(billAddress, v); }
	public String getShippingAddress() { return shipAddress.getText(); }
	public void setShippingAddress(String v) { setAddress(shipAddress, v); }
	public String getPONumber() { return poNumber.getValue(); }
	public void setPONumber(String v) { poNumber.setModifiedValue(v); }
	public String getTermsName() { return terms.getFullName(); }
	public void setTermsName(String v) { terms.setFullName(v); }
	public String getTermsId() { return terms.getListId(); }
	public void setTermsId(String v) { terms.setListId(v); }
	public String getDueDate() { return dueDate.getDate(); }
	public void setDueDate(String v) { dueDate.setDate(v); }
	public String getSalesRepName() { return salesRep.getFullName(); }
	public void setSalesRepName(String v) { salesRep.setFullName(v); }
	public String getSalesRepId() { return salesRep.getListId(); }
	public void setSalesRepId(String v) { salesRep.setListId(v); }
	public String getShipDate() { return shipDate.getDate(); }
	public void setShipDate(String v) { shipDate.setDate(v); }
	public String getShipMethodName() { return shipMethod.getFullName(); }
	public void setShipMethodName(String v) { shipMethod.setFullName(v); }
	public String getShipMethodId() { return shipMethod.getListId(); }
	public void setShipMethodId(String v) { shipMethod.setListId(v); }
	public String getTaxItemName() { return taxItem.getFullName(); }
	public void setTaxItemName(String v) { taxItem.setFullName(v); }
	public String getTaxItemId() { return taxItem.getListId(); }
	public void setTaxItemId(String v) { taxItem.setListId(v); }
	public int getManuallyClosed() { return manuallyClosed.getValue(); }
	public void setManuallyClosed(int v) { manuallyClosed.setValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getMessageName() { return message.getFullName(); }
	public void setMessageName(String v) { message.setFullName(v); }
	public String getMessageId() { return message.getListId(); }
	public void setMessageId(String v) { message.setListId(v); }
	public boolean isToBePrinted() { return toBePrinted.isTrue(); }
	public void setToBePrinted(boolean v) { toBePrinted.setBoolean(v); }
	public String getOther() { return other.getValue(); }
	public void setOther(String v) { other.setModifiedValue(v); }
	public String getSubtotal() { return ret("Subtotal"); }
	public String getTax() { return ret("SalesTaxTotal"); }
	public String getTotalAmount() { return ret("TotalAmount"); }
	public boolean isFullyInvoiced() { return StringUtil.toBoolean(ret("IsFullyInvoiced"), false); }

	public int getLineItemCount() { return items.size(); }
	public void addLineItem() { items.add(); }
	public void removeLineItem(int i) { items.remove(i); }
	public void resetLineItems() { items.clear(); }
	public String getItemXml(int i) { return line(i).getAggregate(); }
	public void setItemXml(int i, String v) { line(i).setLineAggregate(v); }
	public String getItemLineId(int i) { return line(i).getKey(); }
	public void setItemLineId(int i, String v) { line(i).setKey(v); }
	public String getItemName(int i) { return line(i).itemRef.getFullName(); }
	public void setItemName(int i, String v) { line(i).itemRef.setFullName(v); }
	public String getItemId(int i) { return line(i).itemRef.getListId(); }
	public void setItemId(int i, String v) { line(i).itemRef.setListId(v); }
	public String getItemGroupName(int i) { return line(i).group.getFullName(); }
	public void setItemGroupName(int i, String v) { line(i).setGroupName(v); }
	public String getItemGroupId(int i) { return line(i).group.getListId(); }
	public void setItemGroupId(int i, String v) { line(i).setGroupId(v); }
	public String getItemDescription(int i) { return line(i).desc.getValue(); }
	public void setItemDescription(int i, String v) { line(i).desc.setModifiedValue(v); }
	public String getItemQuantity(int i) { return line(i).quantity.getValue(); }
	public void setItemQuantity(int i, String v) { line(i).quantity.setModifiedValue(v); }
	public String getItemUnitOfMeasure(int i) { return line(i).unitOfMeasure.getValue(); }
	public void setItemUnitOfMeasure(int i, String v) { line(i).unitOfMeasure.setModifiedValue(v); }
	public String getItemRate(int i) { return line(i).rate.getValue(); }
	public void setItemRate(int i, String v) { line(i).rate.setModifiedValue(v); }
	public String getItemRatePercent(int i) { return line(i).ratePercent.getValue(); }
	public void setItemRatePercent(int i, String v) { line(i).ratePercent.setModifiedValue(v); }
	public void setItemPriceLevelName(int i, String v) { line(i).priceLevelRef.setFullName(v); }
	public void setItemPriceLevelId(int i, String v) { line(i).priceLevelRef.setListId(v); }
	public String getItemClassName(int i) { return line(i).classRef.getFullName(); }
	public void setItemClassName(int i, String v) { line(i).classRef.setFullName(v); }
	public String getItemClassId(int i) { return line(i).classRef.getListId(); }
	public void setItemClassId(int i, String v) { line(i).classRef.setListId(v); }
	public String getItemAmount(int i) { return line(i).amount.getValue(); }
	public void setItemAmount(int i, String v) { line(i).amount.setModifiedValue(v); }
	public String getItemTaxCodeName(int i) { return line(i).salesTaxCodeRef.getFullName(); }
	public void setItemTaxCodeName(int i, String v) { line(i).salesTaxCodeRef.setFullName(v); }
	public String getItemTaxCodeId(int i) { return line(i).salesTaxCodeRef.getListId(); }
	public void setItemTaxCodeId(int i, String v) { line(i).salesTaxCodeRef.setListId(v); }
	public String getItemOther1(int i) { return line(i).other1.getValue(); }
	public void setItemOther1(int i, String v) { line(i).other1.setModifiedValue(v); }
	public String getItemOther2(int i) { return line(i).other2.getValue(); }
	public void setItemOther2(int i, String v) { line(i).other2.setModifiedValue(v); }
	public String getItemInvoicedAmount(int i) { return line(i).getInvoicedAmount(); }
	public int getItemManuallyClosed(int i) { return line(i).getIsManuallyClosed(); }
	public void setItemManuallyClosed(int i, int v) { line(i).setIsManuallyClosed(v); }
}
