/*
 * Holds a sales receipt as typed field objects that initFields builds, and the constructor calls
 * it. setColumns then registers them in the order given: the txnHeader columns, named and inline
 * fields, then linked and items. Getters and setters forward to those objects. Reference fields
 * are exposed as name and id pairs, strings are written through setModifiedValue, and line
 * accessors take an index into the TxnLineList and use that TxnLine's fields.
 */
package IxveZo;

/**
 * The SalesReceipt component (SalesReceiptData as its helper names it): the customer, payment and
 * deposit account, the header in QBXML order, and its lines and line groups.
 */
class SalesReceiptData extends LineEntityBase implements ItemLineFields {
	/**
	 * Only the references that have accessors are kept as fields; Class, Template and
	 * CustomerSalesTax are made inline in setColumns and are reached only through the column list.
	 */
	private RefField customer, paymentMethod, salesRep, shipMethod, taxItem, message, depositAccount;
	private DateField date, dueDate, shipDate;
	private BoundedStringField refNumber, checkNumber, memo;
	private AggregateField billAddress, shipAddress;
	private BooleanColumn pending, toBePrinted;
	private TxnLineList items;

	/**
	 * Every field here stays null until initFields runs, so it has to come before any accessor.
	 */
	SalesReceiptData() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "SalesReceipt";
	}

	@Override
	protected void initFields() {
		// The first five header columns from the base class go first in setColumns.
		ColumnField[] h = txnHeader();
		customer = ref("Customer", "CustomerRef");
		date = date("TxnDate", "TxnDate");
		refNumber = str("RefNumber", "RefNumber");
		billAddress = address("BillAddress");
		shipAddress = address("ShipAddress");
		pending = flag("IsPending", "IsPending");
		checkNumber = str("CheckNumber", "CheckNumber");
		paymentMethod = ref("PaymentMethod", "PaymentMethodRef");
		dueDate = date("DueDate", "DueDate");
		salesRep = ref("SalesRep", "SalesRepRef");
		shipDate = date("ShipDate", "ShipDate");
		shipMethod = ref("ShipMethod", "ShipMethodRef");
		taxItem = ref("TaxItem", "ItemSalesTaxRef");
		memo = str("Memo", "Memo");
		message = ref("Message", "CustomerMsgRef");
		toBePrinted = flag("IsToBePrinted", "IsToBePrinted");
		depositAccount = ref("DepositAccount", "DepositToAccountRef");
		// The supplier builds each new line as a SalesReceiptLine TxnLine of the SALES kind; the
		// list is named LineItem and also knows the SalesReceiptLineGroup element.
		items = new TxnLineList(this, "LineItem", "SalesReceiptLine", "SalesReceiptLineGroup", () -> new TxnLine("SalesReceiptLine", TxnLine.SALES));
		items.addMode = 0;
		// FOB, IsToBeEmailed, IsTaxIncluded and ExchangeRate are also created inline and have no
		// accessors in this class; linked comes from the base class and is placed just before the
		// lines.
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, ref("Class", "ClassRef"), ref("Template", "TemplateRef"), date, refNumber, billAddress,
				shipAddress, pending, checkNumber, paymentMethod, dueDate, salesRep, shipDate, shipMethod, str("FOB", "FOB"), taxItem, memo, message,
				toBePrinted, flag("IsToBeEmailed", "IsToBeEmailed"), flag("IsTaxIncluded", "IsTaxIncluded"), ref("CustomerSalesTax", "CustomerSalesTaxCodeRef"),
				depositAccount, number("ExchangeRate", "ExchangeRate"), linked, items);
	}

	/**
	 * Every per-line accessor below goes through this, so the index rules of TxnLineList.line
	 * apply to all of them.
	 */
	TxnLine line(int i) { return items.line(i); }
	public TxnLine itemLine(int i) { return line(i); }

	/**
	 * Forwards the owner id to syncCustomFields in the base class.
	 */
	public void setCustomFieldOwner(String id) { syncCustomFields(id); }
	public String getCustomerName() { return customer.getFullName(); }
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getTxnDate() { return date.getDate(); }
	public void setTxnDate(String v) { date.setDate(v); }
	public String getRefNumber() { return refNumber.getValue(); }
	/**
	 * Reads use getValue and writes use setModifiedValue, as for checkNumber and memo.
	 */
	public void setRefNumber(String v) { refNumber.setModifiedValue(v); }
	public String getBillAddress() { return billAddress.getText(); }
	/**
	 * getBillingAddress and getShippingAddress return the same text as getBillAddress and
	 * getShipAddress.
	 */
	public String getBillingAddress() { return billAddress.getText(); }
	/**
	 * Addresses are set through the base class setAddress, not on the AggregateField directly.
	 */
	public void setBillAddress(String v) { setAddress(billAddress, v); }
	public String getShipAddress() { return shipAddress.getText(); }
	public String getShippingAddress() { return shipAddress.getText(); }
	public void setShipAddress(String v) { setAddress(shipAddress, v); }
	public boolean isPending() { return pending.isTrue(); }
	public void setPending(boolean v) { pending.setBoolean(v); }
	public String getCheckNumber() { return checkNumber.getValue(); }
	public void setCheckNumber(String v) { checkNumber.setModifiedValue(v); }
	public String getPaymentMethodName() { return paymentMethod.getFullName(); }
	public void setPaymentMethodName(String v) { paymentMethod.setFullName(v); }
	public String getPaymentMethodId() { return paymentMethod.getListId(); }
	public void setPaymentMethodId(String v) { paymentMethod.setListId(v); }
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
	public String getTaxItemName() { return taxItem.getFullName(); }
	public void setTaxItemName(String v) { taxItem.setFullName(v); }
	public String getTaxItemId() { return taxItem.getListId(); }
	public void setTaxItemId(String v) { taxItem.setListId(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getMessageName() { return message.getFullName(); }
	public void setMessageName(String v) { message.setFullName(v); }
	public String getMessageId() { return message.getListId(); }
	public void setMessageId(String v) { message.setListId(v); }
	public boolean isToBePrinted() { return toBePrinted.isTrue(); }
	public void setToBePrinted(boolean v) { toBePrinted.setBoolean(v); }
	public String getDepositAccountName() { return depositAccount.getFullName(); }
	public void setDepositAccountName(String v) { depositAccount.setFullName(v); }
	public String getDepositAccountId() { return depositAccount.getListId(); }
	public void setDepositAccountId(String v) { depositAccount.setListId(v); }
	/**
	 * Subtotal, SalesTaxTotal and TotalAmount are read by element name through ret, and this class
	 * has no setters for them.
	 */
	public String getSubtotal() { return ret("Subtotal"); }
	public String getSalesTax() { return ret("SalesTaxTotal"); }
	public String getTotalAmount() { return ret("TotalAmount"); }

	/**
	 * The count is the size of the items list, and deleteLineItem and clearLineItems change it.
	 */
	public int getLineItemCount() { return items.size(); }
	public void addLineItem() { items.add(); }
	public void deleteLineItem(int i) { items.remove(i); }
	public void clearLineItems() { items.clear(); }
	/**
	 * Reads and writes the whole line as one aggregate string, next to the single-field accessors
	 * below.
	 */
	public String getLineXml(int i) { return line(i).getAggregate(); }
	public void setLineXml(int i, String v) { line(i).setLineAggregate(v); }
	/**
	 * The line id is the TxnLine key.
	 */
	public String getLineId(int i) { return line(i).getKey(); }
	public void setLineId(int i, String v) { line(i).setKey(v); }
	public String getDescription(int i) { return line(i).desc.getValue(); }
	public void setDescription(int i, String v) { line(i).desc.setModifiedValue(v); }
	public String getQuantity(int i) { return line(i).quantity.getValue(); }
	public void setQuantity(int i, String v) { line(i).quantity.setModifiedValue(v); }
	public String getUnitOfMeasure(int i) { return line(i).unitOfMeasure.getValue(); }
	public void setUnitOfMeasure(int i, String v) { line(i).unitOfMeasure.setModifiedValue(v); }
	public String getRate(int i) { return line(i).rate.getValue(); }
	public void setRate(int i, String v) { line(i).rate.setModifiedValue(v); }
	public String getRatePercent(int i) { return line(i).ratePercent.getValue(); }
	public void setRatePercent(int i, String v) { line(i).ratePercent.setModifiedValue(v); }
	/**
	 * Price level can only be set here; this class has no getter for it.
	 */
	public void setPriceLevelName(int i, String v) { line(i).priceLevelRef.setFullName(v); }
	public void setPriceLevelId(int i, String v) { line(i).priceLevelRef.setListId(v); }
	public String getClassName(int i) { return line(i).classRef.getFullName(); }
	public void setClassName(int i, String v) { line(i).classRef.setFullName(v); }
	public String getClassId(int i) { return line(i).classRef.getListId(); }
	public void setClassId(int i, String v) { line(i).classRef.setListId(v); }
	public String getAmount(int i) { return line(i).amount.getValue(); }
	public void setAmount(int i, String v) { line(i).amount.setModifiedValue(v); }
	/**
	 * serviceDate is read and written as a plain value, not through the DateField calls the header
	 * dates use.
	 */
	public String getServiceDate(int i) { return line(i).serviceDate.getValue(); }
	public void setServiceDate(int i, String v) { line(i).serviceDate.setModifiedValue(v); }
	public String getTaxCode(int i) { return line(i).salesTaxCodeRef.getFullName(); }
	public void setTaxCode(int i, String v) { line(i).salesTaxCodeRef.setFullName(v); }
	public String getTaxCodeId(int i) { return line(i).salesTaxCodeRef.getListId(); }
	public void setTaxCodeId(int i, String v) { line(i).salesTaxCodeRef.setListId(v); }
	public String getOverrideAccount(int i) { return line(i).overrideAccountRef.getFullName(); }
	public void setOverrideAccount(int i, String v) { line(i).overrideAccountRef.setFullName(v); }
	public String getOverrideAccountId(int i) { return line(i).overrideAccountRef.getListId(); }
	public void setOverrideAccountId(int i, String v) { line(i).overrideAccountRef.setListId(v); }
	public String getOther1(int i) { return line(i).other1.getValue(); }
	public void setOther1(int i, String v) { line(i).other1.setModifiedValue(v); }
	public String getOther2(int i) { return line(i).other2.getValue(); }
	public void setOther2(int i, String v) { line(i).other2.setModifiedValue(v); }
}
