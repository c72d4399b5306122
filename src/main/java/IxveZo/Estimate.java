/*
 * Builds the Estimate component's columns once, from the constructor, and exposes typed accessors
 * that hand each value to its field object. initFields starts from the transaction header columns
 * returned by txnHeader, creates the estimate's own fields, and passes them all to setColumns,
 * ending with the linked transactions and the line list. Reference accessors read and write a
 * RefField's full name or list id. Date accessors go through DateField, and string accessors
 * through BoundedStringField. Line accessors address itemLines by index through item(i).
 */
package IxveZo;

/**
 * The Estimate component: an estimate for a customer with
 * its sales lines and line groups (EstimateLine with markup, EstimateLineGroup), addresses, sales
 * tax and the transactions linked to it.
 */
class Estimate extends TxnWithLines implements ItemLineFields {
	/**
	 * Only fields with accessors are kept as members; the others (class, template, FOB, tax
	 * percentage and so on) stay local to initFields and are reachable only through the column
	 * list.
	 */
	private RefField customer, terms, salesRep, taxItem, message;
	private DateField date, dueDate;
	private BoundedStringField refNumber, poNumber, memo;
	private AggregateField billAddress, shipAddress;
	private DecimalColumn subtotal, tax, total;
	private BooleanColumn active;

	Estimate() {
		// Runs here so every member field is assigned before any accessor can be called on a new
		// Estimate.
		initFields();
	}

	@Override
	String getTypeName() {
		return "Estimate";
	}

	@Override
	protected void initFields() {
		// Only the first five header columns, h[0] to h[4], are passed to setColumns, ahead of the
		// estimate's own columns.
		ColumnField[] h = txnHeader();
		customer = new RefField(this, "", "Customer", "CustomerRef", 0, 1, 2);
		RefField classRef = new RefField(this, "", "Class", "ClassRef", 1, 1, 2);
		RefField template = new RefField(this, "", "Template", "TemplateRef", 1, 1, 2);
		date = new DateField(this, "", "TransactionDate", "TxnDate", 1, 1, 2);
		refNumber = new BoundedStringField(this, "", "ReferenceNumber", "RefNumber", 1, 1, 2, 11);
		billAddress = new AggregateField(this, "BillingAddress", "BillAddress", 1, 1, 2);
		shipAddress = new AggregateField(this, "ShippingAddress", "ShipAddress", 1, 1, 2);
		poNumber = new BoundedStringField(this, "", "PONumber", "PONumber", 1, 1, 2, 25);
		terms = new RefField(this, "", "Terms", "TermsRef", 1, 1, 2);
		dueDate = new DateField(this, "", "DueDate", "DueDate", 1, 1, 2);
		salesRep = new RefField(this, "", "SalesRep", "SalesRepRef", 1, 1, 2);
		BoundedStringField fob = new BoundedStringField(this, "", "FOB", "FOB", 1, 1, 2, 13);
		// Subtotal, tax percentage, tax and total are built with 2, 2, 0 where most fields use 1,
		// 1, 2, and the class exposes only getters for the three it keeps.
		subtotal = new DecimalColumn(this, "", "Subtotal", "Subtotal", 2, 2, 0);
		taxItem = new RefField(this, "", "TaxItem", "ItemSalesTaxRef", 1, 1, 2);
		DecimalColumn taxPercent = new DecimalColumn(this, "", "SalesTaxPercentage", "SalesTaxPercentage", 2, 2, 0);
		tax = new DecimalColumn(this, "", "Tax", "SalesTaxTotal", 2, 2, 0);
		total = new DecimalColumn(this, "", "Amount", "TotalAmount", 2, 2, 0);
		memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
		message = new RefField(this, "", "CustomerMessage", "CustomerMsgRef", 1, 1, 2);
		BooleanColumn toBeEmailed = new BooleanColumn(this, 0, "IsToBeEmailed", "IsToBeEmailed", 1, 1, 2);
		BooleanColumn taxIncluded = new BooleanColumn(this, 0, "IsTaxIncluded", "IsTaxIncluded", 1, 1, 2);
		RefField customerSalesTax = new RefField(this, "", "CustomerSalesTax", "CustomerSalesTaxCodeRef", 1, 1, 2);
		DecimalColumn exchangeRate = new DecimalColumn(this, "", "ExchangeRate", "ExchangeRate", 1, 1, 2);
		active = new BooleanColumn(this, 0, "IsActive", "IsActive", 1, 1, 2);
		BoundedStringField other = new BoundedStringField(this, "", "Other", "Other", 1, 1, 2, 29);
		// itemLines is inherited rather than declared here; it must be assigned before setColumns,
		// which receives it as the last column. It is built from the EstimateLine and
		// EstimateLineGroup element names and TxnLine.ESTIMATE.
		itemLines = new TxnLineList(this, "EstimateLine", "EstimateLineGroup", TxnLine.ESTIMATE);
		// Columns are passed in an order that differs from their creation order: IsActive follows
		// ShipAddress, and ExchangeRate follows Other.
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, classRef, template, date, refNumber, billAddress, shipAddress, active, poNumber, terms, dueDate,
				salesRep, fob, subtotal, taxItem, taxPercent, tax, total, memo, message, toBeEmailed, taxIncluded, customerSalesTax, other, exchangeRate,
				linkedList(), itemLines);
	}

	/**
	 * Each reference has a name pair and an id pair over the same RefField, so either the full
	 * name or the list id can identify the customer, tax item, terms, sales rep or message.
	 */
	public String getCustomerName() { return customer.getFullName(); }
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getTaxItemName() { return taxItem.getFullName(); }
	public void setTaxItemName(String v) { taxItem.setFullName(v); }
	public String getTaxItemId() { return taxItem.getListId(); }
	public void setTaxItemId(String v) { taxItem.setListId(v); }
	public String getTermsName() { return terms.getFullName(); }
	public void setTermsName(String v) { terms.setFullName(v); }
	public String getTermsId() { return terms.getListId(); }
	public void setTermsId(String v) { terms.setListId(v); }
	public String getSalesRepName() { return salesRep.getFullName(); }
	public void setSalesRepName(String v) { salesRep.setFullName(v); }
	public String getSalesRepId() { return salesRep.getListId(); }
	public void setSalesRepId(String v) { salesRep.setListId(v); }
	public String getMessageName() { return message.getFullName(); }
	public void setMessageName(String v) { message.setFullName(v); }
	public String getMessageId() { return message.getListId(); }
	public void setMessageId(String v) { message.setListId(v); }
	public String getTxnDate() { return date.getDate(); }
	public void setTxnDate(String v) { date.setDate(v); }
	public String getDueDate() { return dueDate.getDate(); }
	public void setDueDate(String v) { dueDate.setDate(v); }
	public String getRefNumber() { return refNumber.getValue(); }
	/**
	 * String setters call setModifiedValue on the field rather than assigning the value directly.
	 */
	public void setRefNumber(String v) { refNumber.setModifiedValue(v); }
	public String getPONumber() { return poNumber.getValue(); }
	public void setPONumber(String v) { poNumber.setModifiedValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getBillingAddress() { return billAddress.getText(); }
	/**
	 * The address setters store the text and then call setChanged(true), so an address set through
	 * them is always flagged as changed.
	 */
	public void setBillingAddress(String v) { billAddress.setText(v); billAddress.setChanged(true); }
	public String getShippingAddress() { return shipAddress.getText(); }
	public void setShippingAddress(String v) { shipAddress.setText(v); shipAddress.setChanged(true); }
	/**
	 * Totals, subtotal and tax have no setters here and come only from loaded data.
	 */
	public String getTotalAmount() { return total.getValue(); }
	public String getSubtotal() { return subtotal.getValue(); }
	public String getTax() { return tax.getValue(); }
	public boolean isActive() { return active.isTrue(); }
	public void setIsActive(boolean v) { active.setBoolean(v); }

	// --- the lines (a group line has a group and its sub-lines in its aggregate)
	public int getItemCount() { return itemLines.size(); }
	/**
	 * Lines are addressed by their position in itemLines; add appends a line, clear empties the
	 * list, and remove drops the line at index i.
	 */
	public void addItem() { itemLines.add(); }
	public void resetItems() { itemLines.clear(); }
	public void removeItem(int i) { itemLines.remove(i); }
	public String getItemAggregate(int i) { return item(i).getLineAggregate(); }
	public void setItemAggregate(int i, String v) { item(i).setLineAggregate(v); }
	/**
	 * The markup values are read and written by element name through the line's generic field
	 * access instead of through the line aggregate.
	 */
	public String getItemMarkupRate(int i) { return item(i).getField("MarkupRate"); }
	public void setItemMarkupRate(int i, String v) { item(i).setField("MarkupRate", v); }
	public String getItemMarkupRatePercent(int i) { return item(i).getField("MarkupRatePercent"); }
	public void setItemMarkupRatePercent(int i, String v) { item(i).setField("MarkupRatePercent", v); }
}
