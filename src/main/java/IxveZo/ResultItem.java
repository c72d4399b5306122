/*
 * Models a QuickBooks sales order as a set of fields. initFields builds each field, keeps the ones
 * the typed getters and setters need in members, and registers all of them with setColumns in a
 * fixed order after the transaction header. The accessors forward to those field objects. Totals
 * and the fully-invoiced flag come back from the Ret through ret and have no setters. Line items
 * sit in a TxnLineList whose entries are SalesOrderLine objects reached by index.
 */
package IxveZo;

/**
 * The SalesOrder component (ResultItem as its helper names it): the customer, the header in QBXML
 * order, and its lines (SalesOrderLine) and line groups.
 */
class ResultItem extends LineEntityBase implements ItemLineFields {
	/**
	 * Only the fields that accessors below reach are kept; Class, Template, FOB, IsToBeEmailed,
	 * IsTaxIncluded, CustomerSalesTax and ExchangeRate are built inline in setColumns and have no
	 * member here.
	 */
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
		// This uses five header columns, h[0] to h[4], where the account component takes four from
		// listHeader.
		ColumnField[] h = txnHeader();
		customer = ref("Customer", "CustomerRef");
		// RequestConfig gives its Name and AccountType the same addMode 0; every other field keeps
		// the mode its factory gives it.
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
		// The factory makes every line a SalesOrderLine, which is why line can cast the result of
		// items.line.
		items = new TxnLineList(this, "LineItem", "SalesOrderLine", "SalesOrderLineGroup", SalesOrderLine::new);
		// The order of this list is the order the columns are kept in; linked is not declared in
		// this class.
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, ref("Class", "ClassRef"), ref("Template", "TemplateRef"), date, refNumber, billAddress,
				shipAddress, poNumber, terms, dueDate, salesRep, str("FOB", "FOB"), shipDate, shipMethod, taxItem, manuallyClosed, memo, message, toBePrinted,
				flag("IsToBeEmailed", "IsToBeEmailed"), flag("IsTaxIncluded", "IsTaxIncluded"), ref("CustomerSalesTax", "CustomerSalesTaxCodeRef"), other,
				number("ExchangeRate", "ExchangeRate"), linked, items);
	}

	SalesOrderLine line(int i) { return (SalesOrderLine) items.line(i); }
	public TxnLine itemLine(int i) { return line(i); }

	public String getCustomerName() { return customer.getFullName(); }
	/**
	 * RefField drops the ListID when the name differs, so after setCustomerId("X") then
	 * setCustomerName("Acme") only FullName Acme is sent.
	 */
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	/**
	 * This works the other way round from the name setter: a ListID that differs from the old one
	 * empties the full name.
	 */
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getTransactionDate() { return date.getDate(); }
	public void setTransactionDate(String v) { date.setDate(v); }
	public String getRefNumber() { return refNumber.getValue(); }
	public void setRefNumber(String v) { refNumber.setModifiedValue(v); }
	public String getBillingAddress() { return billAddress.getText(); }
	/**
	 * The address text goes through setAddress from the base class, not through the aggregate
	 * field itself.
	 */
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
	/**
	 * The flag is read and set as an int, unlike toBePrinted, which goes through a boolean.
	 */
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
	/**
	 * These read values QuickBooks returned, so they stay unset until a response has been read.
	 */
	public String getSubtotal() { return ret("Subtotal"); }
	public String getTax() { return ret("SalesTaxTotal"); }
	public String getTotalAmount() { return ret("TotalAmount"); }
	/**
	 * False is the fallback passed to toBoolean when the Ret gives no usable value.
	 */
	public boolean isFullyInvoiced() { return StringUtil.toBoolean(ret("IsFullyInvoiced"), false); }

	public int getLineItemCount() { return items.size(); }
	public void addLineItem() { items.add(); }
	public void removeLineItem(int i) { items.remove(i); }
	public void resetLineItems() { items.clear(); }
	/**
	 * Indexes count from 0 and are checked only by items.line; this text is the line's whole
	 * aggregate.
	 */
	public String getItemXml(int i) { return line(i).getAggregate(); }
	public void setItemXml(int i, String v) { line(i).setLineAggregate(v); }
	public String getItemInvoicedAmount(int i) { return line(i).getInvoicedAmount(); }
	public int getItemManuallyClosed(int i) { return line(i).getIsManuallyClosed(); }
	public void setItemManuallyClosed(int i, int v) { line(i).setIsManuallyClosed(v); }
}
