package IxveZo;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The VendorCredit component: the core of the QuickbooksGateway bean. Its lines are the expense lines (items, QbItem), the item lines (records, QbRecord)
 * and the linked transactions (entries, QbEntry). The bean's header properties are properties of
 * the connection: AppName is ApplicationName, UserName is User, Ticket is QBOEConnectionTicket,
 * SessionKey is QBOESessionTicket, the others keep their own names (CompanyFile, CompanyName, ...);
 * connection mode OFFLINE (1) builds whole requests without sending them (FullRequest). add
 * adds the credit, commit updates it, rollback and sync read it again, and lookupValue/setOption/
 * setParameter read and set configuration settings. Failures are reported to the bean (onError)
 * before they are thrown, each answer as progress (onProgress).
 */
class VendorCredit extends QbTransactionBase {
	public boolean initializing;
	private QuickbooksApi events;
	private RefField vendor, accountsPayable;
	private DateField date;
	private DecimalColumn creditAmount;
	private BoundedStringField refNumber, memo;
	private ChildListField linkedTxns, expenseLines, itemLines;
	private boolean enabled;

	VendorCredit() {
		this(null, null);
	}

	VendorCredit(Object owner, Object events) {
		super(null);
		if (owner instanceof QbContainer) container = (QbContainer) owner;
		if (events instanceof QuickbooksApi) this.events = (QuickbooksApi) events;
		initFields();
	}

	@Override
	String getTypeName() {
		return "VendorCredit";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = txnHeader();
		vendor = new RefField(this, "", "Vendor", "VendorRef", 0, 1, 2);
		accountsPayable = new RefField(this, "", "AccountsPayable", "APAccountRef", 1, 1, 2);
		date = new DateField(this, "", "TransactionDate", "TxnDate", 1, 1, 2);
		creditAmount = new DecimalColumn(this, "", "Amount", "CreditAmount", 2, 2, 0);
		refNumber = new BoundedStringField(this, "", "RefNumber", "RefNumber", 1, 1, 2, 20);
		memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
		DecimalColumn exchangeRate = new DecimalColumn(this, "", "ExchangeRate", "ExchangeRate", 1, 1, 2);
		BooleanColumn taxIncluded = new BooleanColumn(this, 0, "IsTaxIncluded", "IsTaxIncluded", 1, 1, 2);
		RefField salesTaxCode = new RefField(this, "", "SalesTaxCode", "SalesTaxCodeRef", 1, 1, 2);
		linkedTxns = new ChildListField(this, "LinkedTxn", "", "LinkedTxn", "", 2, 2, 0, QbEntry::new);
		expenseLines = new ChildListField(this, "ExpenseLine", "", "", "", 1, 1, 2, QbItem::new);
		itemLines = new TxnLineList(this, "ItemLine", "ItemLine", "ItemGroupLine", QbRecord::new);
		setColumns(h[0], h[1], h[2], h[3], h[4], vendor, accountsPayable, date, creditAmount, refNumber, memo, exchangeRate, taxIncluded, salesTaxCode, linkedTxns,
				expenseLines, itemLines);
	}

	@Override
	Element send(String message, boolean query) throws DataException {
		try {
			Element rs = super.send(message, query);
			if (events != null) events.onProgress(StringUtil.toInt(rs.getAttribute("statusCode"), 0), rs.getAttribute("statusMessage"));
			return rs;
		} catch (DataException e) {
			if (events != null) events.onError(e.getMessage());
			throw e;
		}
	}

	// --- the lines

	Vector getItems() { return expenseLines.getItems(); }
	Vector getRecords() { return itemLines.getItems(); }
	Vector getEntries() { return linkedTxns.getItems(); }

	// --- the header as connection properties

	void setInitFlag(boolean flag) { initializing = flag; }
	boolean isEnabled() { return enabled; }
	void setEnabled(boolean value) { enabled = value; }
	String getAppName() { return context.getProperty("ApplicationName"); }
	void setAppName(String v) { context.setProperty("ApplicationName", v); }
	String getAppDescription() { return context.getProperty("AppDescription"); }
	void setAppDescription(String v) { context.setProperty("AppDescription", v); }
	String getCompanyFile() { return context.getProperty("CompanyFile"); }
	void setCompanyFile(String v) { context.setProperty("CompanyFile", v); }
	String getCompanyName() { return context.getProperty("CompanyName"); }
	void setCompanyName(String v) { context.setProperty("CompanyName", v); }
	String getCompanyId() { return context.getProperty("CompanyId"); }
	void setCompanyId(String v) { context.setProperty("CompanyId", v); }
	String getUserName() { return context.getProperty("User"); }
	void setUserName(String v) { context.setProperty("User", v); }
	String getAppCertificate() { return context.getProperty("AppCertificate"); }
	void setAppCertificate(String v) { context.setProperty("AppCertificate", v); }
	String getAppKey() { return context.getProperty("AppKey"); }
	void setAppKey(String v) { context.setProperty("AppKey", v); }
	String getSessionKey() { return context.getProperty("QBOESessionTicket"); }
	void setSessionKey(String v) { context.setProperty("QBOESessionTicket", v); }
	String getTicket() { return context.getProperty("QBOEConnectionTicket"); }
	void setTicket(String v) { context.setProperty("QBOEConnectionTicket", v); }
	String getLocale() { return context.getProperty("Locale"); }
	void setLocale(String v) { context.setProperty("Locale", v); }
	String getTimeZone() { return context.getProperty("TimeZone"); }
	void setTimeZone(String v) { context.setProperty("TimeZone", v); }
	String getAuthToken() { return context.getProperty("QBOELogin"); }

	/** The QBXML version requests are sent in. */
	String getAppVersion() { return getQbxmlVersion(); }

	/** 0 ONLINE (requests are sent), 1 OFFLINE (whole requests are only built: FullRequest). */
	int getConnectionMode() { return isFullRequest() ? 1 : 0; }
	void setConnectionMode(int mode) { context.settings.put("FullRequest", mode == 1 ? "True" : "False"); }

	// --- the actions

	void disconnect() { closeConnection(); }
	void close() { closeConnection(); }

	/** Drops what was read and set: the credit starts empty. */
	void reset() { initFields(); }

	private void closeConnection() {
		context.setConnectionString("");
	}

	void commit() throws DataException { update(); }
	void rollback() throws DataException { get(getId()); }
	void sync() throws DataException { syncCustomFields(getId()); }
	void flush() throws DataException { syncCustomFields(getId()); }
	String lookupValue(String name) throws DataException { return config(name); }
	String resolveValue(String name) throws DataException { return config(name); }
	String lookupAlias(String name) { return context.getProperty(name); }
	void setOption(String setting) throws DataException { config(setting); }
	void setDefaultValue(String setting) throws DataException { config(setting); }
	void setParameter(String name, String value) throws DataException { config(name + "=" + value); }
}
