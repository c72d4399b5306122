/*
 * Wraps a VendorCredit core in a flat API of getters, setters and indexed accessors, and relays
 * the core's events to an optional QbSessionListener. Header values such as vendor, date and memo
 * go through config strings, read as "Name" and written as "Name=value". Line data live in three
 * lists held by the core, each reached by index with elementAt. The records list backs both the
 * item-line and the record accessors. The items list backs both the expense-line and the item
 * accessors. The entries list backs the linked-transaction and entry getters. The constructor sets
 * the core's defaults; callers then set fields and lines and invoke operations such as add, update
 * or delete on the core through this class.
 */
package IxveZo;

/** 
Main connection class to the Quickbooks server.

This class doesn't do data type conversion. a date is a date, number is a number.. etc so careful in deciding which item do you pass.

The methods in this class will throw (at runtime) a QbRuntimeException of the normal DataException exception is encountered.
This is done to free you from encapsulating all these calls in a try/catch block.
 */public class QuickbooksGateway implements QuickbooksApi
{
	/**
	 * Connection-mode codes. The constructor starts in ONLINE, and the text accessors map exactly
	 * these two codes to and from the names "ONLINE" and "OFFLINE".
	 */
	public static final int ONLINE = 0;
	public static final int OFFLINE = 1;
	
	/**
	 * The core holding all state; every accessor below reads or writes it, and apart from this
	 * reference the gateway keeps only the listener.
	 */
	private VendorCredit connection = null;
	/**
	 * Target of the relayed events; null is allowed and means incoming events are dropped.
	 */
	private QbSessionListener listener = null;
	
	/**
	 * Builds a gateway with no listener; one can be attached later with setListener.
	 */
	public QuickbooksGateway()
	{
		this(null);
	}
	
	/**
	 * Creates the core, handing this gateway for both constructor arguments, then applies
	 * defaults: init flag off, not enabled, ONLINE mode, and empty strings for app name and
	 * description, company file and name, session key, ticket, locale and time zone.
	 */
	public QuickbooksGateway(QbSessionListener listener)
	{
		this.listener = listener;
	
		// A DataException from any default setter is caught and ignored, so construction still
		// returns, and the defaults after the failing call are not applied.
		try
		{
			connection = new VendorCredit(this, this);
			// initializing is true only while the defaults below are applied; it is set back to
			// false once the try block ends.
			connection.initializing = true;
		
			connection.setInitFlag(false);
			connection.setAppName("");
			connection.setAppDescription("");
							  
			connection.setEnabled(false);
			connection.setCompanyFile("");
			connection.setCompanyName("");
			connection.setConnectionMode(ONLINE);
			connection.setSessionKey("");
			connection.setTicket("");	
			connection.setLocale("");
			connection.setTimeZone("");
		}
		catch (DataException ex) {}
		
		connection.initializing = false;
	}
	
	/**
	 * Passes the setting string to the core unchanged; the header accessors below use it with a
	 * bare name to read and with "Name=value" to write.
	 */
	public String config(String setting) { return connection.config(setting); }
	public void setQbxmlVersion(String version) { connection.setQbxmlVersion(version); }
	public void setConnectionString(String connectionString) { connection.setConnectionString(connectionString); }

	// --- the VendorCredit under the names its helper (VendorCreditRequest) uses, delegating to the
	// core: the header, the item lines (records, QbRecord), the expense lines (items, QbItem), the
	// linked transactions (entries, QbEntry), the requests and the custom fields

	public String getVendorName() { return connection.config("VendorName"); }
	/**
	 * A null value is sent as "VendorName=" with nothing after the equals sign, so config never
	 * receives the text "null".
	 */
	public void setVendorName(String v) { connection.config("VendorName=" + (v == null ? "" : v)); }
	public String getVendorId() { return connection.config("VendorId"); }
	public void setVendorId(String v) { connection.config("VendorId=" + (v == null ? "" : v)); }
	/**
	 * Same read and write pattern as the vendor pair; each setter turns null into an empty value
	 * after the equals sign.
	 */
	public String getAccountsPayableName() { return connection.config("AccountsPayableName"); }
	public void setAccountsPayableName(String v) { connection.config("AccountsPayableName=" + (v == null ? "" : v)); }
	public String getAccountsPayableId() { return connection.config("AccountsPayableId"); }
	public void setAccountsPayableId(String v) { connection.config("AccountsPayableId=" + (v == null ? "" : v)); }
	public String getTransactionDate() { return connection.config("TransactionDate"); }
	public void setTransactionDate(String v) { connection.config("TransactionDate=" + (v == null ? "" : v)); }
	public String getRefNumber() { return connection.config("RefNumber"); }
	public void setRefNumber(String v) { connection.config("RefNumber=" + (v == null ? "" : v)); }
	public String getMemo() { return connection.config("Memo"); }
	public void setMemo(String v) { connection.config("Memo=" + (v == null ? "" : v)); }
	/**
	 * Amount only has a getter here; no method in this class writes it through config.
	 */
	public String getAmount() { return connection.config("Amount"); }
	/**
	 * The reference id comes from the core's getId rather than from config, and setId writes the
	 * same id.
	 */
	public String getRefId() { return connection.getId(); }
	/**
	 * The include flag is a boolean kept by the core directly, not a config string.
	 */
	public boolean getIncludeLinkedTxns() { return connection.getIncludeLinkedTxns(); }
	public void setIncludeLinkedTxns(boolean include) { connection.setIncludeLinkedTxns(include); }
	public String getRequestXml() { return connection.getRequestXml(); }
	/**
	 * Returns the same text as getRequestXml.
	 */
	public String getRequestData() { return connection.getRequestXml(); }
	public String getResponseXml() { return connection.getResponseXml(); }
	/** The QBXML version, which the item groups of the credit are read in. */
	public String getTransactionXml() { return connection.getQbxmlVersion(); }
	/**
	 * update, delete, setId, load and the custom-field calls are passed to the core with no try
	 * block in this class.
	 */
	public void update() { connection.update(); }
	public void delete() { connection.delete(); }
	public void setId(String id) { connection.setId(id); }
	public void load(String retAggregate) { connection.load(retAggregate); }
	public void addCustomField(String name, String value) { connection.addCustomField(name, value); }
	/**
	 * The id is handed to the core unchanged.
	 */
	public void syncCustomFields(String id) { connection.syncCustomFields(id); }

	/**
	 * Index helpers: each fetches element i of one core list and casts it. Records hold QbRecord
	 * item lines, items hold QbItem expense lines, and entries hold QbEntry linked transactions.
	 * An index outside 0 to count minus 1 fails inside elementAt.
	 */
	private QbRecord itemLine(int i) { return (QbRecord) connection.getRecords().elementAt(i); }
	private QbItem expense(int i) { return (QbItem) connection.getItems().elementAt(i); }
	private QbEntry linked(int i) { return (QbEntry) connection.getEntries().elementAt(i); }

	/**
	 * Counts the records list, the same list that getRecordCount and the record accessors further
	 * down use.
	 */
	public int getItemLineCount() { return connection.getRecords().size(); }
	/**
	 * Appends an empty QbRecord; with two lines present, the new line is reached at index 2.
	 */
	public void addItemLine() { connection.getRecords().add(new QbRecord()); }
	/**
	 * Clears every line of the records list, so getRecordCount also drops to zero.
	 */
	public void resetItemLines() { connection.getRecords().clear(); }
	/**
	 * Removing shifts later lines down: after removing index 1 of three lines, the former index 2
	 * becomes index 1.
	 */
	public void removeItemLine(int i) { connection.getRecords().removeElementAt(i); }
	/**
	 * Each item-line property is a named field on the QbRecord, and each getter and setter pair
	 * uses the same key string.
	 */
	public String getItemLineId(int i) { return itemLine(i).getField("LineId"); }
	public void setItemLineId(int i, String v) { itemLine(i).setField("LineId", v); }
	public String getItemId(int i) { return itemLine(i).getField("ItemId"); }
	public void setItemId(int i, String v) { itemLine(i).setField("ItemId", v); }
	public String getItemGroupName(int i) { return itemLine(i).getField("GroupName"); }
	public void setItemGroupName(int i, String v) { itemLine(i).setField("GroupName", v); }
	public String getItemGroupId(int i) { return itemLine(i).getField("GroupId"); }
	public void setItemGroupId(int i, String v) { itemLine(i).setField("GroupId", v); }
	public String getItemDescription(int i) { return itemLine(i).getField("Description"); }
	public void setItemDescription(int i, String v) { itemLine(i).setField("Description", v); }
	public String getItemQuantity(int i) { return itemLine(i).getField("Quantity"); }
	public void setItemQuantity(int i, String v) { itemLine(i).setField("Quantity", v); }
	public String getItemUnitOfMeasure(int i) { return itemLine(i).getField("UnitOfMeasure"); }
	public void setItemUnitOfMeasure(int i, String v) { itemLine(i).setField("UnitOfMeasure", v); }
	public String getItemCost(int i) { return itemLine(i).getField("Cost"); }
	public void setItemCost(int i, String v) { itemLine(i).setField("Cost", v); }
	public String getItemAmount(int i) { return itemLine(i).getField("Amount"); }
	public void setItemAmount(int i, String v) { itemLine(i).setField("Amount", v); }
	public String getItemCustomerName(int i) { return itemLine(i).getField("CustomerName"); }
	public void setItemCustomerName(int i, String v) { itemLine(i).setField("CustomerName", v); }
	public String getItemCustomerId(int i) { return itemLine(i).getField("CustomerId"); }
	public void setItemCustomerId(int i, String v) { itemLine(i).setField("CustomerId", v); }
	public String getItemClassName(int i) { return itemLine(i).getField("ClassName"); }
	public void setItemClassName(int i, String v) { itemLine(i).setField("ClassName", v); }
	public String getItemClassId(int i) { return itemLine(i).getField("ClassId"); }
	public void setItemClassId(int i, String v) { itemLine(i).setField("ClassId", v); }
	/**
	 * The tax code pair uses the keys SalesTaxCodeName and SalesTaxCodeId, not the shorter words
	 * in the method names.
	 */
	public String getItemTaxCodeName(int i) { return itemLine(i).getField("SalesTaxCodeName"); }
	public void setItemTaxCodeName(int i, String v) { itemLine(i).setField("SalesTaxCodeName", v); }
	public String getItemTaxCodeId(int i) { return itemLine(i).getField("SalesTaxCodeId"); }
	public void setItemTaxCodeId(int i, String v) { itemLine(i).setField("SalesTaxCodeId", v); }
	public String getItemOverrideAccountName(int i) { return itemLine(i).getField("OverrideAccountName"); }
	public void setItemOverrideAccountName(int i, String v) { itemLine(i).setField("OverrideAccountName", v); }
	public String getItemOverrideAccountId(int i) { return itemLine(i).getField("OverrideAccountId"); }
	public void setItemOverrideAccountId(int i, String v) { itemLine(i).setField("OverrideAccountId", v); }
	/**
	 * Billable status is an int read and written through the record's own accessors rather than
	 * through a named field.
	 */
	public int getItemBillableStatus(int i) { return itemLine(i).getBillableStatus(); }
	public void setItemBillableStatus(int i, int v) { itemLine(i).setBillableStatus(v); }
	/** The line as QuickBooks returned it (a group with its sub-lines). */
	public String getItemLineXml(int i) { return itemLine(i).getLineAggregate(); }
	/** A whole line aggregate to send in place of the line's fields (an item group as LineItemData writes it). */
	public void setItemLineXml(int i, String v) { itemLine(i).setLineAggregate(v); }

	/**
	 * Counts the items list, which is shared with addItem, clearItems, getItemCount and the other
	 * QbItem accessors below.
	 */
	public int getExpenseLineCount() { return connection.getItems().size(); }
	/**
	 * Appends an empty QbItem, so the new line sits at getExpenseLineCount() minus 1 after the
	 * call.
	 */
	public void addExpenseLine() { connection.getItems().add(new QbItem()); }
	public void resetExpenseLines() { connection.getItems().clear(); }
	public void removeExpenseLine(int i) { connection.getItems().removeElementAt(i); }
	/**
	 * Expense fields use the same key-per-property scheme as item lines, but on a QbItem instead
	 * of a QbRecord.
	 */
	public String getExpenseLineId(int i) { return expense(i).getField("LineId"); }
	public void setExpenseLineId(int i, String v) { expense(i).setField("LineId", v); }
	public String getExpenseAccountName(int i) { return expense(i).getField("AccountName"); }
	public void setExpenseAccountName(int i, String v) { expense(i).setField("AccountName", v); }
	public String getExpenseAccountId(int i) { return expense(i).getField("AccountId"); }
	public void setExpenseAccountId(int i, String v) { expense(i).setField("AccountId", v); }
	public String getExpenseMemo(int i) { return expense(i).getField("Memo"); }
	public void setExpenseMemo(int i, String v) { expense(i).setField("Memo", v); }
	public String getExpenseAmount(int i) { return expense(i).getField("Amount"); }
	public void setExpenseAmount(int i, String v) { expense(i).setField("Amount", v); }
	public String getExpenseCustomerName(int i) { return expense(i).getField("CustomerName"); }
	public void setExpenseCustomerName(int i, String v) { expense(i).setField("CustomerName", v); }
	public String getExpenseCustomerId(int i) { return expense(i).getField("CustomerId"); }
	public void setExpenseCustomerId(int i, String v) { expense(i).setField("CustomerId", v); }
	public String getExpenseClassName(int i) { return expense(i).getField("ClassName"); }
	public void setExpenseClassName(int i, String v) { expense(i).setField("ClassName", v); }
	public String getExpenseClassId(int i) { return expense(i).getField("ClassId"); }
	public void setExpenseClassId(int i, String v) { expense(i).setField("ClassId", v); }
	/**
	 * Uses the same SalesTaxCode keys as the item lines, stored on the expense QbItem.
	 */
	public String getExpenseTaxCodeName(int i) { return expense(i).getField("SalesTaxCodeName"); }
	public void setExpenseTaxCodeName(int i, String v) { expense(i).setField("SalesTaxCodeName", v); }
	public String getExpenseTaxCodeId(int i) { return expense(i).getField("SalesTaxCodeId"); }
	public void setExpenseTaxCodeId(int i, String v) { expense(i).setField("SalesTaxCodeId", v); }
	/**
	 * As with item lines, billable status is an int held by the line's own accessors.
	 */
	public int getExpenseBillableStatus(int i) { return expense(i).getBillableStatus(); }
	public void setExpenseBillableStatus(int i, int v) { expense(i).setBillableStatus(v); }

	/**
	 * Linked transactions are read-only here: no method in this class adds to or removes from the
	 * entries list.
	 */
	public int getLinkedTxnCount() { return connection.getEntries().size(); }
	public String getLinkedTxnId(int i) { return linked(i).getField("TxnId"); }
	public String getLinkedTxnType(int i) { return linked(i).getField("TxnType"); }
	public String getLinkedTxnDate(int i) { return linked(i).getField("TxnDate"); }
	/**
	 * The reference number is stored under the key ReferenceNumber.
	 */
	public String getLinkedTxnRefNumber(int i) { return linked(i).getField("ReferenceNumber"); }
	public String getLinkedTxnLinkType(int i) { return linked(i).getField("LinkType"); }
	public String getLinkedTxnAmount(int i) { return linked(i).getField("Amount"); }

	/**
	 * Can replace the listener at any time; passing null stops events from being relayed.
	 */
	public void setListener(QbSessionListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * App name and description start as empty strings from the constructor; the app version has
	 * only a getter here.
	 */
	public String getAppName()
	{
		return connection.getAppName(); 
	}
	
	public String getAppVersion()
	{
		return connection.getAppVersion(); 
	}
	
	/**
	 * Unlike the config-based setters, a null value is handed to the core as it is rather than
	 * turned into an empty string.
	 */
	public void setAppName(String value)
	{
		try { connection.setAppName(value); }
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getAppDescription()
	{
		return connection.getAppDescription();
	}
	
	public void setAppDescription(String value)
	{
		try { connection.setAppDescription(value); }
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * Removes from the items list, the same list the expense-line methods index, so later items
	 * shift down by one.
	 */
	public void removeItem(int index)
	{
		connection.getItems().removeElementAt(index);
	}
	
	/**
	 * Empties the items list, so getExpenseLineCount also returns zero afterwards.
	 */
	public void clearItems()
	{
		connection.getItems().clear();
	}
	
	/**
	 * Appends an empty QbItem, with the same effect as addExpenseLine.
	 */
	public void addItem()
	{
		QbItem item = new QbItem();
		connection.getItems().add(item);
	}
	
	/**
	 * Returns the same count as getExpenseLineCount.
	 */
	public int getItemCount()
	{
		return connection.getItems().size();
	}
	
	/**
	 * Reads from the records list, not the items list, so the index counts item lines as in
	 * getItemLineCount.
	 */
	public String getItemName(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getField("ItemName");
	}
	
	/**
	 * Writes the ItemName field of the record at index; an index outside the records list fails in
	 * elementAt before any field is set.
	 */
	public void setItemName(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setField("ItemName", value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * The QbItem accessors from here to setItemSuffix each fetch the item at index and call its
	 * matching getter or setter; only the setters are wrapped in a try block.
	 */
	public String getItemValue(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getValue();
	}
	
	public void setItemValue(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setValue(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getItemLabel(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getLabel();
	}
	
	public void setItemLabel(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setLabel(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * Type is an int on the item, unlike the string properties around it.
	 */
	public int getItemType(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getType();
	}
	
	public void setItemType(int index, int value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setType(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getItemKey(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getKey();
	}
	
	public void setItemKey(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setKey(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getItemTitle(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getTitle();
	}
	
	public void setItemTitle(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setTitle(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getItemNote(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getNote();
	}
	
	public void setItemNote(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setNote(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getItemCaption(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getCaption();
	}
	
	public void setItemCaption(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setCaption(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getItemDetail(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getDetail();
	}
	
	public void setItemDetail(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setDetail(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }			
	}
	
	public String getItemHint(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getHint();
	}
	
	public void setItemHint(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setHint(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getItemCode(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getCode();
	}
	
	public void setItemCode(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setCode(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getItemSuffix(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getSuffix();
	}
	
	public void setItemSuffix(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setSuffix(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	
	/**
	 * Reads the core's enabled flag, which the constructor sets to false.
	 */
	public boolean isEnabled()
	{
		return connection.isEnabled();
	}
	
	/**
	 * The flag is stored on the core; nothing in this class reads it before an operation.
	 */
	public void setEnabled(boolean value)
	{
		try 
		{
			connection.setEnabled(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * Record accessors index the same records list as the item-line methods, so removeRecord(i)
	 * and removeItemLine(i) drop the same line.
	 */
	public void removeRecord(int index)
	{
		connection.getRecords().removeElementAt(index);
	}
	
	/**
	 * Same effect as resetItemLines.
	 */
	public void clearRecords()
	{
		connection.getRecords().clear();
	}
	
	/**
	 * Appends an empty QbRecord, with the same effect as addItemLine.
	 */
	public void addRecord()
	{
		QbRecord record = new QbRecord();
		connection.getRecords().add(record);
	}
	
	/**
	 * Returns the same count as getItemLineCount.
	 */
	public int getRecordCount()
	{
		return connection.getRecords().size();
	}
	
	/**
	 * The record properties from here to setRecordRef each look up the QbRecord at index and call
	 * a dedicated accessor on it, not the getField store that the item-line methods use.
	 */
	public String getRecordName(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getName();
	}
	
	public void setRecordName(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setName(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordValue(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getValue();
	}
	
	public void setRecordValue(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setValue(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordLabel(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getLabel();
	}
	
	public void setRecordLabel(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setLabel(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordKey(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getKey();
	}
	
	public void setRecordKey(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setKey(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordTitle(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getTitle();
	}
	
	public void setRecordTitle(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setTitle(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordNote(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getNote();
	}
	
	public void setRecordNote(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setNote(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordCaption(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getCaption();
	}
	
	public void setRecordCaption(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setCaption(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordDetail(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getDetail();
	}
	
	public void setRecordDetail(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setDetail(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordHint(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getHint();
	}
	
	public void setRecordHint(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setHint(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordCode(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getCode();
	}
	
	public void setRecordCode(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setCode(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordSuffix(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getSuffix();
	}
	
	public void setRecordSuffix(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setSuffix(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * This memo belongs to one record and is separate from the credit-level Memo read and written
	 * through config.
	 */
	public String getRecordMemo(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getMemo();
	}
	
	public void setRecordMemo(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setMemo(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordOwner(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getOwner();
	}
	
	public void setRecordOwner(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setOwner(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordStatus(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getStatus();
	}
	
	public void setRecordStatus(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setStatus(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordSource(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getSource();
	}
	
	public void setRecordSource(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setSource(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * Rank is an int, the only numeric value among the getRecord and setRecord pairs.
	 */
	public int getRecordRank(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getRank();
	}
	
	public void setRecordRank(int index, int value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setRank(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordTag(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getTag();
	}
	
	public void setRecordTag(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setTag(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordUrl(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getUrl();
	}
	
	public void setRecordUrl(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setUrl(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordScope(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getScope();
	}
	
	public void setRecordScope(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setScope(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getRecordRef(int index)
	{
		QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
		return record.getRef();
	}
	
	public void setRecordRef(int index, String value)
	{
		try 
		{
			QbRecord record = (QbRecord) connection.getRecords().elementAt(index);
			record.setRef(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * Returns the same count as getLinkedTxnCount.
	 */
	public int getEntryCount()
	{
		return connection.getEntries().size(); 
	}
	
	/**
	 * Entry accessors are getters only; each fetches the QbEntry at index in the same way as
	 * linked().
	 */
	public String getEntryName(int index)
	{
		QbEntry entry = (QbEntry) connection.getEntries().elementAt(index);
			
		return entry.getName();
	}
	
	public String getEntryId(int index)
	{
		QbEntry entry = (QbEntry) connection.getEntries().elementAt(index);
			
		return entry.getId();
	}
	
	public String getEntryType(int index)
	{
		QbEntry entry = (QbEntry) connection.getEntries().elementAt(index);
			
		return entry.getType();
	}
	
	public String getEntryLabel(int index)
	{
		QbEntry entry = (QbEntry) connection.getEntries().elementAt(index);
			
		return entry.getLabel();
	}
	
	public String getEntryOwner(int index)
	{
		QbEntry entry = (QbEntry) connection.getEntries().elementAt(index);
			
		return entry.getOwner();
	}
	
	public String getEntryPath(int index)
	{
		QbEntry entry = (QbEntry) connection.getEntries().elementAt(index);
			
		return entry.getPath();
	}
	
	
	/**
	 * Company file and name start as empty strings from the constructor; company id and user name
	 * get no constructor default.
	 */
	public String getCompanyFile()
	{
		return connection.getCompanyFile();
	}
	
	public void setCompanyFile(String value) 
	{
		try 
		{ connection.setCompanyFile(value); }
		catch (DataException ex) { throw new QbRuntimeException (ex); }
	}
	
	public String getCompanyName()
	{
		return connection.getCompanyName(); 
	}
	
	public void setCompanyName(String value)
	{
		try { connection.setCompanyName(value); }
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getCompanyId()
	{
		return connection.getCompanyId();
	}
	
	public void setCompanyId(String opencompnyaccyn) 
	{
		try 
		{ connection.setCompanyId(opencompnyaccyn); }
		catch (DataException ex) { throw new QbRuntimeException (ex); }
	}
	
	public String getUserName()
	{
		return connection.getUserName();
	}
	
	public void setUserName(String value) 
	{
		try 
		{ connection.setUserName(value); }
		catch (DataException ex) { throw new QbRuntimeException (ex); }
	}
	
	/**
	 * Returns the raw int code; getConnectionModeText gives its name.
	 */
	public int getConnectionMode()
	{
		return connection.getConnectionMode();
	}
	
	/**
	 * Maps 0 to ONLINE and 1 to OFFLINE. Any other code, such as 2, throws a DataException inside
	 * the switch, which is then rethrown as a QbRuntimeException.
	 */
	public String getConnectionModeText()
	{
		try
		{
			int value = getConnectionMode();		
			switch (value) 
			{ 
				case ONLINE: return "ONLINE";
				case OFFLINE: return "OFFLINE";
				default: throw new DataException("The Enum value '" + value + "' is invalid."); 
			}
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	/**
	 * Any int is passed to the core; this method does not check it against ONLINE or OFFLINE.
	 */
	public void setConnectionMode(int value)
	{
		try 
		{
			
			connection.setConnectionMode(value); 
		}
		catch (DataException ex) { throw new QbRuntimeException (ex); }
	}
	
	/**
	 * Matching ignores case, so "offline" sets OFFLINE (1). Null, or any other text such as
	 * "LOCAL", throws a DataException that is rethrown as a QbRuntimeException.
	 */
	public void setConnectionModeText(String value)
	{
		try
		{
			if (value == null) throw new DataException("The Enum string value can't be null.");
			if (value.equalsIgnoreCase("ONLINE")) setConnectionMode(ONLINE);
			else if (value.equalsIgnoreCase("OFFLINE")) setConnectionMode(OFFLINE);
			else throw new DataException("The Enum string value '" + value + "' is invalid.");
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * The certificate and app key get no constructor default, unlike the session key and ticket,
	 * which start as empty strings.
	 */
	public String getAppCertificate()
	{
		return connection.getAppCertificate();
	}

	public void setAppCertificate(String value)
	{
		try
		{
			connection.setAppCertificate(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}


	public String getAppKey()
	{
		return connection.getAppKey();
	}

	public void setAppKey(String value)
	{
		try
		{
			connection.setAppKey(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	/**
	 * The auth token is read-only here; no setter in this class writes it.
	 */
	public String getAuthToken()
	{
		return connection.getAuthToken();
	}
	
	public String getSessionKey()
	{
		return connection.getSessionKey();
	}
	
	public void setSessionKey(String value)
	{
		try
		{
			connection.setSessionKey(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public String getTicket()
	{
		return connection.getTicket();
	}
	
	public void setTicket(String value)
	{
		try
		{
			connection.setTicket(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	/**
	 * Locale and time zone both start as empty strings from the constructor.
	 */
	public String getLocale()
	{
		return connection.getLocale();
	}

	public void setLocale(String value)
	{
		try
		{
			connection.setLocale(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	public String getTimeZone()
	{
		return connection.getTimeZone();
	}

	public void setTimeZone(String value)
	{
		try
		{
			connection.setTimeZone(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	/** 
	 Add the VendorCredit to QuickBooks. Throws exception in case of error.
	 */	public void add()
	{
		try
		{
			connection.add();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public void disconnect()
	{
		try
		{
			connection.disconnect();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	
	/**
	 * lookupValue and lookupAlias return the core's answer without change.
	 */
	public String lookupValue(String objectType)
	{
		try
		{
			return connection.lookupValue(objectType);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * This class does not run the constructor defaults again after the core is reset.
	 */
	public void reset()
	{
		try
		{
			connection.reset();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	
	public String lookupAlias(String name)
	{
		try
		{
			return connection.lookupAlias(name);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * commit, flush, rollback and sync are plain passthroughs; this class keeps no transaction
	 * state of its own.
	 */
	public void commit()
	{
		try
		{
			connection.commit();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	
	/**
	 * No value checking happens here for setDefaultValue, resolveValue, setOption or setParameter;
	 * the core decides what it accepts.
	 */
	public void setDefaultValue(String value)
	{
		try
		{
			connection.setDefaultValue(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	public String resolveValue(String value)
	{
		try
		{
			return connection.resolveValue(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	  
	public void setOption(String value)
	{
		try
		{
			connection.setOption(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	public void flush()
	{
		try
		{
			connection.flush();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}	

	public void rollback()
	{
		try
		{
			connection.rollback();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	public void setParameter(String key, String value) 
	{
		try
		{
			connection.setParameter(key, value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	public void sync()
	{
		try
		{
			connection.sync();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	/**
	 * close is called only when the core exists; with a null core this method does nothing.
	 */
	public void close()
	{
		try
		{
			if (connection != null) connection.close();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	/**
	 * Event relays: each forwards its arguments to the listener unchanged when one is set, and
	 * otherwise drops the event.
	 */
	public void onItemChanged(int index, String name)
	{
		if (listener!=null) listener.onItemChanged(index, name);
	}
	
	/**
	 * The cancel array is passed by reference, so a listener that sets cancel[0] changes what the
	 * caller sees after this returns.
	 */
	public void onDataReceived(byte[] data, String name, String type, String uri, boolean[] cancel)
	{
		if (listener != null) listener.onDataReceived(data, name, type, uri, cancel);
	}
	
	public void onMessage(String info)
	{
		if (listener != null) listener.onMessage(info);
	}
	
	public void onError(String message)
	{
		if (listener != null) listener.onError(message);
	}
	
	public void onProgress(int max, String message)
	{
		// max and message are forwarded as received; no progress state is kept here.
		if (listener != null) listener.onProgress(max, message);
	}
}
