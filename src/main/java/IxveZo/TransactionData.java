/*
 * Models a QuickBooks credit memo. The constructor builds every header field once through
 * initFields, and setColumns takes them into one column list, with the five txnHeader columns
 * first. The public getters and setters are thin wrappers over those field objects: reference
 * fields expose their full name and list id, and dates and strings their text, so setting a
 * property only changes that field's state. Lines live in one TxnLineList, built on the SALES
 * column order, that names its lines CreditMemoLine and its groups CreditMemoLineGroup, and they
 * are reached by index.
 */
package IxveZo;

/**
 * The CreditMemo component (TransactionData as its helper names it): a credit to a customer with its
 * sales lines and line groups (CreditMemoLine, CreditMemoLineGroup), addresses, sales tax, the
 * credit remaining and the transactions linked to it.
 */
class TransactionData extends TxnWithLines implements ItemLineFields {
	/**
	 * Only the fields with typed accessors below are kept as members. The others built in
	 * initFields (class, template, FOB, tax percentage, emailing, tax-included, customer tax code,
	 * exchange rate, credit remaining) exist only as locals handed to setColumns.
	 */
	private RefField customer, accountsReceivable, terms, salesRep, shipMethod, taxItem, message;
	private DateField date, dueDate, shipDate;
	private BoundedStringField refNumber, poNumber, memo;
	private AggregateField billAddress, shipAddress;
	private DecimalColumn subtotal, tax, total;
	private BooleanColumn pending, toBePrinted;

	/**
	 * initFields runs in the constructor, so every field and itemLines exist before any accessor
	 * is called; the accessors dereference their fields with no null check.
	 */
	TransactionData() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "CreditMemo";
	}

	@Override
	protected void initFields() {
		// txnHeader supplies the shared transaction columns, and its first five entries lead the
		// setColumns list ahead of customer.
		ColumnField[] h = txnHeader();
		// customer is the only RefField here built with 0 as its fifth argument; every other
		// reference passes 1.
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
		// Subtotal, tax percentage, tax, total and credit remaining pass 2, 2, 0 where the
		// editable fields pass 1, 1, 2. The class gives getters but no setters for the three of
		// them it keeps.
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
		accountsReceivable = new RefField(this, "", "AccountsReceivable", "ARAccountRef", 1, 1, 2);
		pending = new BooleanColumn(this, 0, "IsPending", "IsPending", 1, 1, 2);
		shipDate = new DateField(this, "", "ShipDate", "ShipDate", 1, 1, 2);
		shipMethod = new RefField(this, "", "ShipMethod", "ShipMethodRef", 1, 1, 2);
		toBePrinted = new BooleanColumn(this, 0, "IsToBePrinted", "IsToBePrinted", 1, 1, 2);
		DecimalColumn creditRemaining = new DecimalColumn(this, "", "CreditRemaining", "CreditRemaining", 2, 2, 0);
		// With these names the list reads CreditMemoLineRet and CreditMemoLineGroupRet children.
		// It writes each line as CreditMemoLineAdd or CreditMemoLineMod, or as
		// CreditMemoLineGroupAdd or CreditMemoLineGroupMod for a group line, with fields in
		// TxnLine.SALES order.
		itemLines = new TxnLineList(this, "CreditMemoLine", "CreditMemoLineGroup", TxnLine.SALES);
		// The arguments follow a different order from the constructions above: accountsReceivable
		// comes right after classRef, and pending after shipAddress. Moving a column therefore
		// means editing this list. itemLines comes last, after linkedList().
		setColumns(h[0], h[1], h[2], h[3], h[4], customer, classRef, accountsReceivable, template, date, refNumber, billAddress, shipAddress, pending, poNumber,
				terms, dueDate, salesRep, fob, shipDate, shipMethod, subtotal, taxItem, taxPercent, tax, total, creditRemaining, memo, message, toBePrinted,
				toBeEmailed, taxIncluded, customerSalesTax, exchangeRate, linkedList(), itemLines);
	}

	/**
	 * Each reference field has a Name pair over its full name and an Id pair over its list id.
	 */
	public String getCustomerName() { return customer.getFullName(); }
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getAccountsReceivable() { return accountsReceivable.getFullName(); }
	public void setAccountsReceivable(String v) { accountsReceivable.setFullName(v); }
	public String getAccountsReceivableId() { return accountsReceivable.getListId(); }
	public void setAccountsReceivableId(String v) { accountsReceivable.setListId(v); }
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
	public String getShipMethodName() { return shipMethod.getFullName(); }
	public void setShipMethodName(String v) { shipMethod.setFullName(v); }
	public String getShipMethodId() { return shipMethod.getListId(); }
	public void setShipMethodId(String v) { shipMethod.setListId(v); }
	public String getCustomerMessageName() { return message.getFullName(); }
	public void setCustomerMessageName(String v) { message.setFullName(v); }
	public String getCustomerMessageId() { return message.getListId(); }
	public void setCustomerMessageId(String v) { message.setListId(v); }
	public String getTransactionDate() { return date.getDate(); }
	public void setTransactionDate(String v) { date.setDate(v); }
	public String getDueDate() { return dueDate.getDate(); }
	public void setDueDate(String v) { dueDate.setDate(v); }
	public String getShipDate() { return shipDate.getDate(); }
	public void setShipDate(String v) { shipDate.setDate(v); }
	public String getReferenceNumber() { return refNumber.getValue(); }
	public void setReferenceNumber(String v) { refNumber.setModifiedValue(v); }
	public String getPONumber() { return poNumber.getValue(); }
	public void setPONumber(String v) { poNumber.setModifiedValue(v); }
	public String getMemo() { return memo.getValue(); }
	public void setMemo(String v) { memo.setModifiedValue(v); }
	public String getBillingAddress() { return billAddress.getText(); }
	/**
	 * setText is followed by setChanged(true), so an address set here is flagged changed whatever
	 * setText does with that flag; the shipping setter does the same.
	 */
	public void setBillingAddress(String v) { billAddress.setText(v); billAddress.setChanged(true); }
	public String getShippingAddress() { return shipAddress.getText(); }
	public void setShippingAddress(String v) { shipAddress.setText(v); shipAddress.setChanged(true); }
	/**
	 * getAmount reads the column built as total, whose XML name is TotalAmount.
	 */
	public String getAmount() { return total.getValue(); }
	public String getSubtotal() { return subtotal.getValue(); }
	public String getTax() { return tax.getValue(); }
	public boolean isToBePrinted() { return toBePrinted.isTrue(); }
	public void setToBePrinted(boolean v) { toBePrinted.setBoolean(v); }
	public boolean isPending() { return pending.isTrue(); }
	public void setPending(boolean v) { pending.setBoolean(v); }

	/** The QBXML version, which the line groups of the memo are read in. */
	public String getSettings() { return getQbxmlVersion(); }

	// --- the lines (a group line has a group and its sub-lines in its aggregate)
	public int getLineItemCount() { return itemLines.size(); }
	public void addLineItem() { itemLines.add(); }
	public void clearLineItems() { itemLines.clear(); }
	public void removeLineItem(int i) { itemLines.remove(i); }
	/**
	 * A line given a group name reports isGroup from then on. It is written as
	 * CreditMemoLineGroupAdd or CreditMemoLineGroupMod carrying only TxnLineID, ItemGroupRef,
	 * Quantity and UnitOfMeasure.
	 */
	public void setItemGroup(int i, String v) { item(i).setGroupName(v); }
	public String getLineItemAggregate(int i) { return item(i).getLineAggregate(); }
	/**
	 * A stored aggregate replaces the line's fields on output. In a Mod, text that starts with
	 * <CreditMemoLineGroupAdd> is rewritten as a CreditMemoLineGroupMod with TxnLineID -1.
	 * getLineItemAggregate returns the Ret aggregate read from QuickBooks when there is one, and
	 * this text otherwise.
	 */
	public void setLineItemAggregate(int i, String v) { item(i).setLineAggregate(v); }
}
