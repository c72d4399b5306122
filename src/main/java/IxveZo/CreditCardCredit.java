package IxveZo;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The CreditCardCredit component: the core of the QbConnectionBean bean. Its lines are the
 * expense lines (account entries, QbItem) and the item lines (records, QbRecord). The bean's header
 * properties are properties of the connection (ApplicationName, CompanyFile, User, Password, ...,
 * and the connection string itself); connection status OFFLINE (1) builds whole requests without
 * sending them (FullRequest). sendRequest adds the credit (updates it once it has an id), refresh
 * reads it again, flush sends its custom fields, and selectElement/getElement/getElementValue read
 * the elements of the Ret aggregate QuickBooks returned. Failures are reported to the bean
 * (fireError) before they are thrown, each answer as a status (fireStatus).
 */
class CreditCardCredit extends QbTransactionBase {
	public boolean initializing;
	private SessionEvents events;
	private ChildListField expenseLines, itemLines;
	private boolean enabled;
	private String selected = "";

	CreditCardCredit(Object owner, Object events) {
		super(null);
		if (owner instanceof QbContainer) container = (QbContainer) owner;
		if (events instanceof SessionEvents) this.events = (SessionEvents) events;
		initFields();
	}

	@Override
	String getTypeName() {
		return "CreditCardCredit";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = txnHeader();
		RefField account = new RefField(this, "", "Account", "AccountRef", 0, 1, 2);
		RefField payee = new RefField(this, "", "Payee", "PayeeEntityRef", 1, 1, 2);
		DateField date = new DateField(this, "", "Date", "TxnDate", 1, 1, 2);
		DecimalColumn amount = new DecimalColumn(this, "", "Amount", "Amount", 2, 2, 0);
		BoundedStringField refNumber = new BoundedStringField(this, "", "ReferenceNumber", "RefNumber", 1, 1, 2, 20);
		BoundedStringField memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
		DecimalColumn exchangeRate = new DecimalColumn(this, "", "ExchangeRate", "ExchangeRate", 1, 1, 2);
		expenseLines = new ChildListField(this, "ExpenseLine", "", "", "", 1, 1, 2, QbItem::new);
		itemLines = new TxnLineList(this, "ItemLine", "ItemLine", "ItemGroupLine", QbRecord::new);
		setColumns(h[0], h[1], h[2], h[3], h[4], account, payee, date, amount, refNumber, memo, exchangeRate, expenseLines, itemLines);
	}

	@Override
	Element send(String message, boolean query) throws DataException {
		try {
			Element rs = super.send(message, query);
			if (events != null) events.fireStatus(StringUtil.toInt(rs.getAttribute("statusCode"), 0), rs.getAttribute("statusMessage"));
			return rs;
		} catch (DataException e) {
			if (events != null) events.fireError(e.getCode(), e.getMessage());
			throw e;
		}
	}

	Vector getAccountEntries() { return expenseLines.getItems(); }
	Vector getRecords() { return itemLines.getItems(); }

	// --- the header as connection properties

	void setEnabled(boolean value) { enabled = value; }
	String getCompanyName() { return context.getProperty("CompanyName"); }
	void setCompanyName(String v) { context.setProperty("CompanyName", v); }
	String getAccountingSoftwareName() { return context.getProperty("AccountingSoftwareName"); }
	void setAccountingSoftwareName(String v) { context.setProperty("AccountingSoftwareName", v); }
	String getApplicationId() { return context.getProperty("ApplicationId"); }
	void setApplicationId(String v) { context.setProperty("ApplicationId", v); }
	String getApplicationName() { return context.getProperty("ApplicationName"); }
	void setApplicationName(String v) { context.setProperty("ApplicationName", v); }
	String getCompanyFile() { return context.getProperty("CompanyFile"); }
	void setCompanyFile(String v) { context.setProperty("CompanyFile", v); }
	String getUser() { return context.getProperty("User"); }
	void setUser(String v) { context.setProperty("User", v); }
	String getPassword() { return context.getProperty("Password"); }
	void setPassword(String v) { context.setProperty("Password", v); }
	String getRequestMode() { return context.getProperty("RequestMode"); }
	void setRequestMode(String v) { context.setProperty("RequestMode", v); }
	String getQbCountry() { return context.getProperty("QBCountry"); }
	void setQbCountry(String v) { context.setProperty("QBCountry", v); }
	String getConnectionMode() { return context.getProperty("ConnectionMode"); }
	void setConnectionMode(String v) { context.setProperty("ConnectionMode", v); }

	/** 0 ONLINE (requests are sent), 1 OFFLINE (whole requests are only built: FullRequest). */
	int getConnectionStatus() { return isFullRequest() ? 1 : 0; }
	void setConnectionStatus(int status) { context.settings.put("FullRequest", status == 1 ? "True" : "False"); }

	/** The credit's TxnID, which identifies it in QuickBooks. */
	String getSessionId() { return getId(); }

	// --- the actions

	void start() { context.checkUrl(); }
	void stop() { context.setConnectionString(""); }
	void close() { stop(); }
	void cancel() throws DataException { if (getId().length() > 0) get(getId()); else initFields(); }
	void reset() { initFields(); }
	void refresh() throws DataException { get(getId()); }
	void flush() throws DataException { syncCustomFields(getId()); }

	void sendRequest() throws DataException {
		if (getId().length() == 0) add();
		else update();
	}

	void setConfig(String name, String value) throws DataException { config(name + "=" + value); }

	/** Selects an element of the Ret aggregate by its path ("A/B"; "" is the aggregate). */
	void selectElement(String path) { selected = path == null ? "" : path; }

	private Element selectedElement() {
		Element e = getRet();
		for (String step : selected.split("/")) if (step.length() > 0) e = child(e, step);
		return e;
	}

	/** The XML of a child element of the selected element. */
	String getElement(String name) {
		Element e = child(selectedElement(), name);
		return e == null ? "" : toXml(e);
	}

	/** The XML of the first element inside a child element of the selected element. */
	String getChildElement(String name) {
		Element e = child(selectedElement(), name);
		java.util.List<Element> kids = children(e, null);
		return kids.isEmpty() ? "" : toXml(kids.get(0));
	}

	/** The text of a child element of the selected element. */
	String getElementValue(String name) { return text(selectedElement(), name); }

	/** Drops an element set by config that is not a field. */
	void removeElement(String name) { removeExtra(name); }
}
