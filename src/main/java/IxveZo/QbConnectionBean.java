/*
 * Wraps a CreditCardCredit session object as a bean. The constructor creates the session with this
 * instance as both of its callback arguments and seeds empty settings. Almost every other method
 * forwards to the session. Property setters rethrow the session's DataException as
 * QbRuntimeException, indexed accessors work on the session's lists of QbItem and QbRecord
 * objects, and the fire methods pass events to an optional ConnectionListener. A second group of
 * accessors reaches the same session under other names, storing header values as config strings
 * and line values as named fields.
 */
package IxveZo;

public class QbConnectionBean implements SessionEvents {

	/**
	 * These match the numbers that getConnectionStatusName and setConnectionStatusName map to
	 * ONLINE and OFFLINE.
	 */
	public static final int STATUS_ONLINE= 0;
	public static final int STATUS_OFFLINE= 1;

	/**
	 * Created once in the constructor and used directly by almost every method. close is the only
	 * method that checks it for null.
	 */
	private CreditCardCredit session= null;
	/**
	 * Optional. Each fire method skips the call while it is null, and setListener can replace it
	 * at any time.
	 */
	private ConnectionListener listener= null;

	/**
	 * A bean built this way has no listener, so events are dropped until setListener supplies one.
	 */
	public QbConnectionBean() {
		this(null);
	}

	public QbConnectionBean(final ConnectionListener listener) {
		super();
		// The listener is stored before the session is created, so it is already in place when the
		// session receives this object as its callbacks.
		this.listener= listener;

		try {
			session= new CreditCardCredit(
					this,
					this);
			// initializing is raised before the default setters and lowered after the try, so it
			// is cleared whether or not one of the setters threw.
			session.initializing= true;
			// The session starts disabled, and nothing in this class calls setEnabled again.
			session.setEnabled(false);

			// Seeds each header and connection property with an empty string, and seeds the status
			// with 0, which getConnectionStatusName reports as ONLINE.
			session.setCompanyName("");
			session.setAccountingSoftwareName("");
			session.setApplicationId("");
			session.setApplicationName("");
			session.setCompanyFile("");
			session.setConnectionString("");
			session.setConnectionStatus(0);
			session.setQbCountry("");
			session.setConnectionMode("");
		} catch (DataException e) {
			// the defaults are optional; a failure here is ignored
		}
		session.initializing= false;
	}

	public void setListener(final ConnectionListener listener) {
		this.listener= listener;
	}

	public String getCompanyName() {
		return session.getCompanyName();
	}

	/**
	 * Setters share one pattern: the session's checked DataException is rethrown as the unchecked
	 * QbRuntimeException, so callers need not declare it.
	 */
	public void setCompanyName(final String WindowName) {
		try {
			session.setCompanyName(WindowName);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountingSoftwareName() {
		return session.getAccountingSoftwareName();
	}

	public void setAccountingSoftwareName(final String AccountingSoftwareName) {
		try {
			session.setAccountingSoftwareName(AccountingSoftwareName);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Read-only; this class offers no setter for the session id.
	 */
	public String getSessionId() {
		return session.getSessionId();
	}

	/**
	 * Account entries form one list of QbItem objects. The index goes straight to the list with no
	 * check here, so an index outside 0 to count-1 fails inside the list call.
	 */
	public void removeAccountEntry(final int index) {
		session.getAccountEntries().removeElementAt(index);
	}

	public void clearAccountEntries() {
		session.getAccountEntries().clear();
	}

	/**
	 * Appends a blank QbItem. Right after the call its index is getAccountEntryCount() - 1; for
	 * example, it gets index 2 when two entries were already there.
	 */
	public void addAccountEntry() {
		session.getAccountEntries().add(new QbItem());
	}

	public int getAccountEntryCount() {
		return session.getAccountEntries().size();
	}

	/**
	 * Each indexed accessor casts the element to QbItem, which holds because this class only ever
	 * adds QbItem objects to this list.
	 */
	public String getAccountEntryItemId(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getItemId();
	}

	public void setAccountEntryItemId(final int index, final String ItemID) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setItemId(ItemID);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryName(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getName();
	}

	public void setAccountEntryName(final int index, final String Name) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setName(Name);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryStatus(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getStatus();
	}

	public void setAccountEntryStatus(final int index, final String Status) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setStatus(Status);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * SubLevel is the one int-typed account-entry property; every other account-entry property is
	 * a string.
	 */
	public int getAccountEntrySubLevel(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getSubLevel();
	}

	public void setAccountEntrySubLevel(final int index, final int SubLevel) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setSubLevel(SubLevel);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryItemType(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getItemType();
	}

	public void setAccountEntryItemType(final int index, final String ItemType) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setItemType(ItemType);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryEmail(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getEmail();
	}

	public void setAccountEntryEmail(final int index, final String Email) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setEmail(Email);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryDescription(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getDescription();
	}

	public void setAccountEntryDescription(final int index, final String Description) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setDescription(Description);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryAccountCode(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getAccountCode();
	}

	public void setAccountEntryAccountCode(final int index, final String AccountCode) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setAccountCode(AccountCode);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntrySpecialItem(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getSpecialItem();
	}

	public void setAccountEntrySpecialItem(final int index, final String SpecialItem) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setSpecialItem(SpecialItem);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryDeleteTime(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getDeleteTime();
	}

	public void setAccountEntryDeleteTime(final int index, final String DeleteTime) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setDeleteTime(DeleteTime);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryCategory(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getCategory();
	}

	public void setAccountEntryCategory(final int index, final String Category) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setCategory(Category);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getAccountEntryPhone(final int index) {
		return ((QbItem)session.getAccountEntries().elementAt(index)).getPhone();
	}

	public void setAccountEntryPhone(final int index, final String Phone) {
		try {
			((QbItem)session.getAccountEntries().elementAt(index)).setPhone(Phone);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Records are a second list, of QbRecord objects, handled like the account entries. The
	 * entity-entry methods further down work on this same list.
	 */
	public void removeRecord(final int index) {
		session.getRecords().removeElementAt(index);
	}

	public void clearRecords() {
		session.getRecords().clear();
	}

	/**
	 * Appends a blank QbRecord. The new record sits at getRecordCount() - 1 and is also visible to
	 * the item-line accessors below.
	 */
	public void addRecord() {
		session.getRecords().add(new QbRecord());
	}

	public int getRecordCount() {
		return session.getRecords().size();
	}

	public String getRecordSpecialItem(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getSpecialItem();
	}

	public void setRecordSpecialItem(final int index, final String SpecialItem) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setSpecialItem(SpecialItem);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Record properties follow the same cast-then-forward pattern as the account entries, casting
	 * to QbRecord this time.
	 */
	public String getRecordText(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getText();
	}

	public void setRecordText(final int index, final String Text) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setText(Text);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordItemId(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getItemId();
	}

	public void setRecordItemId(final int index, final String ItemID) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setItemId(ItemID);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordCode(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getCode();
	}

	public void setRecordCode(final int index, final String Code) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setCode(Code);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordStatus(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getStatus();
	}

	public void setRecordStatus(final int index, final String Status) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setStatus(Status);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordDeleteTime(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getDeleteTime();
	}

	public void setRecordDeleteTime(final int index, final String DeleteTime) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setDeleteTime(DeleteTime);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordDescription(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getDescription();
	}

	public void setRecordDescription(final int index, final String Description) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setDescription(Description);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordGroupCode(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getGroupCode();
	}

	public void setRecordGroupCode(final int index, final String GroupCode) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setGroupCode(GroupCode);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordEmail(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getEmail();
	}

	public void setRecordEmail(final int index, final String Email) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setEmail(Email);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordPhone(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getPhone();
	}

	public void setRecordPhone(final int index, final String Phone) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setPhone(Phone);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordMobile(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getMobile();
	}

	public void setRecordMobile(final int index, final String Mobile) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setMobile(Mobile);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordAccountCode(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getAccountCode();
	}

	public void setRecordAccountCode(final int index, final String AccountCode) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setAccountCode(AccountCode);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordItemType(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getItemType();
	}

	public void setRecordItemType(final int index, final String ItemType) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setItemType(ItemType);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordCategory(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getCategory();
	}

	public void setRecordCategory(final int index, final String Category) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setCategory(Category);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordArea(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getArea();
	}

	public void setRecordArea(final int index, final String Area) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setArea(Area);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * GroupLevel is the only int-typed record property; every other record property here is a
	 * string.
	 */
	public int getRecordGroupLevel(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getGroupLevel();
	}

	public void setRecordGroupLevel(final int index, final int GroupLevel) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setGroupLevel(GroupLevel);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordGroupCategory(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getGroupCategory();
	}

	public void setRecordGroupCategory(final int index, final String GroupCategory) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setGroupCategory(GroupCategory);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordGroupSource(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getGroupSource();
	}

	public void setRecordGroupSource(final int index, final String GroupSource) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setGroupSource(GroupSource);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordGroupSubCategory(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getGroupSubCategory();
	}

	public void setRecordGroupSubCategory(final int index, final String GroupSubCategory) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setGroupSubCategory(GroupSubCategory);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRecordGroupInCompanySticker(final int index) {
		return ((QbRecord)session.getRecords().elementAt(index)).getGroupInCompanySticker();
	}

	public void setRecordGroupInCompanySticker(final int index, final String GroupInCompanySticker) {
		try {
			((QbRecord)session.getRecords().elementAt(index)).setGroupInCompanySticker(GroupInCompanySticker);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Application and company settings are plain pass-throughs to the session, with the usual
	 * exception wrapping on the setters.
	 */
	public String getApplicationId() {
		return session.getApplicationId();
	}

	public void setApplicationId(final String value) {
		try {
			session.setApplicationId(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getApplicationName() {
		return session.getApplicationName();
	}

	public void setApplicationName(final String value) {
		try {
			session.setApplicationName(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getCompanyFile() {
		return session.getCompanyFile();
	}

	public void setCompanyFile(final String value) {
		try {
			session.setCompanyFile(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getConnectionString() {
		return session.getConnectionString();
	}

	public void setConnectionString(final String value) {
		try {
			session.setConnectionString(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getUser() {
		return session.getUser();
	}

	public void setUser(final String value) {
		try {
			session.setUser(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getPassword() {
		return session.getPassword();
	}

	public void setPassword(final String value) {
		try {
			session.setPassword(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Returns the raw stored number. Use getConnectionStatusName for the ONLINE or OFFLINE form.
	 */
	public int getConnectionStatus() {
		return session.getConnectionStatus();
	}

	/**
	 * Maps the stored number to a name: 0 gives ONLINE and 1 gives OFFLINE. Any other number
	 * raises DataException, which the catch turns into QbRuntimeException.
	 */
	public String getConnectionStatusName() {
		try {
			final int tmpInt0= getConnectionStatus();
			switch(tmpInt0)
			{
				case 0:
					return "ONLINE";
				case 1:
					return "OFFLINE";
				default:
					throw new DataException(new StringBuffer("The Enum value '").append(tmpInt0).append("' is invalid.").toString());
			}
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public void setConnectionStatus(final int value) {
		try {
			session.setConnectionStatus(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * The inverse of getConnectionStatusName, compared case-insensitively. For example, "online"
	 * stores 0 and "Offline" stores 1. A null or any other text raises DataException, which is
	 * rethrown as QbRuntimeException.
	 */
	public void setConnectionStatusName(final String value) {
		try {
			if (value == null) {
				throw new DataException("The Enum string value can't be null.");
			}
			if(value.equalsIgnoreCase("ONLINE")) {
				setConnectionStatus(0);
			} else if(value.equalsIgnoreCase("OFFLINE")) {
				setConnectionStatus(1);
			} else {
				throw new DataException(new StringBuffer("The Enum string value '").append(value).append("' is invalid.").toString());
			}
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	// --- the CreditCardCredit under the names its helper (CreditCardCreditXmlBuilder) uses, delegating
	// to the core: the header, the item lines ("entity entries", QbRecord), the expense lines
	// ("account entries", QbItem), the requests and the custom fields

	public String getAccountId() { return session.config("AccountId"); }
	/**
	 * Header values are written as Name=value strings passed to config and read back by passing
	 * the bare name. A null value is stored as Name= with an empty value.
	 */
	public void setAccountId(final String v) { session.config("AccountId=" + (v == null ? "" : v)); }
	public String getAccountName() { return session.config("AccountName"); }
	public void setAccountName(final String v) { session.config("AccountName=" + (v == null ? "" : v)); }
	public String getPayeeId() { return session.config("PayeeId"); }
	public void setPayeeId(final String v) { session.config("PayeeId=" + (v == null ? "" : v)); }
	public String getPayeeName() { return session.config("PayeeName"); }
	public void setPayeeName(final String v) { session.config("PayeeName=" + (v == null ? "" : v)); }
	public String getMemo() { return session.config("Memo"); }
	public void setMemo(final String v) { session.config("Memo=" + (v == null ? "" : v)); }
	public String getReferenceNumber() { return session.config("ReferenceNumber"); }
	public void setReferenceNumber(final String v) { session.config("ReferenceNumber=" + (v == null ? "" : v)); }
	public String getDate() { return session.config("Date"); }
	public void setDate(final String v) { session.config("Date=" + (v == null ? "" : v)); }
	/**
	 * Amount has a getter only; no setter for it sits alongside the other header fields.
	 */
	public String getAmount() { return session.config("Amount"); }
	public String getId() { return session.getId(); }
	/**
	 * Reads any setting by bare name through the same config call the header getters use.
	 */
	public String extraField(final String setting) { return session.config(setting); }
	/**
	 * getRequest and getRequestXml both return the session's request XML.
	 */
	public String getRequest() { return session.getRequestXml(); }
	public String getRequestXml() { return session.getRequestXml(); }
	public String getResponse() { return session.getResponseXml(); }
	/** The QBXML version, which the item groups of the credit are read in. */
	public String getTxnKey() { return session.getQbxmlVersion(); }
	/**
	 * add, update, delete, setId, load and the custom-field calls forward to the session. Unlike
	 * the property setters above, they wrap nothing.
	 */
	public void add() { session.add(); }
	public void update() { session.update(); }
	public void delete() { session.delete(); }
	public void setId(final String id) { session.setId(id); }
	public void load(final String retAggregate) { session.load(retAggregate); }
	public void addCustomField(final String name, final String value) { session.addCustomField(name, value); }
	public void setCustomFieldsFlag(final String id) { session.syncCustomFields(id); }

	/**
	 * entry and expense cast the element at i of the records list and of the account-entries list.
	 * These are the same lists the Record and AccountEntry accessors above use, so both sets of
	 * methods see the same objects.
	 */
	private QbRecord entry(final int i) { return (QbRecord) session.getRecords().elementAt(i); }
	private QbItem expense(final int i) { return (QbItem) session.getAccountEntries().elementAt(i); }

	/**
	 * Entity entries are the records list under another name. addEntityEntry and addRecord both
	 * append a blank QbRecord, so getEntityEntryCount and getRecordCount always agree.
	 */
	public int getEntityEntryCount() { return session.getRecords().size(); }
	public void addEntityEntry() { session.getRecords().add(new QbRecord()); }
	public void clearEntityEntries() { session.getRecords().clear(); }
	public void removeEntityEntry(final int i) { session.getRecords().removeElementAt(i); }
	/**
	 * Item-line values are stored by field name through setField. For example, setItemQuantity(0,
	 * "3") stores "3" under Quantity on the first record. These named fields are reached through
	 * different QbRecord methods than the typed record setters above.
	 */
	public String getItemName(final int i) { return entry(i).getField("ItemName"); }
	public void setItemName(final int i, final String v) { entry(i).setField("ItemName", v); }
	public String getItemGroupName(final int i) { return entry(i).getField("GroupName"); }
	public void setItemGroupName(final int i, final String v) { entry(i).setField("GroupName", v); }
	public String getItemGroupId(final int i) { return entry(i).getField("GroupId"); }
	public void setItemGroupId(final int i, final String v) { entry(i).setField("GroupId", v); }
	public String getItemDescription(final int i) { return entry(i).getField("Description"); }
	public void setItemDescription(final int i, final String v) { entry(i).setField("Description", v); }
	public String getItemQuantity(final int i) { return entry(i).getField("Quantity"); }
	public void setItemQuantity(final int i, final String v) { entry(i).setField("Quantity", v); }
	/**
	 * The unit accessors use the field name UnitOfMeasure.
	 */
	public String getItemUnit(final int i) { return entry(i).getField("UnitOfMeasure"); }
	public void setItemUnit(final int i, final String v) { entry(i).setField("UnitOfMeasure", v); }
	public String getItemAmount(final int i) { return entry(i).getField("Amount"); }
	public void setItemAmount(final int i, final String v) { entry(i).setField("Amount", v); }
	public String getItemCustomer(final int i) { return entry(i).getField("CustomerName"); }
	public void setItemCustomer(final int i, final String v) { entry(i).setField("CustomerName", v); }
	public String getItemCustomerId(final int i) { return entry(i).getField("CustomerId"); }
	public void setItemCustomerId(final int i, final String v) { entry(i).setField("CustomerId", v); }
	public String getItemClass(final int i) { return entry(i).getField("ClassName"); }
	public void setItemClass(final int i, final String v) { entry(i).setField("ClassName", v); }
	public String getItemClassId(final int i) { return entry(i).getField("ClassId"); }
	public void setItemClassId(final int i, final String v) { entry(i).setField("ClassId", v); }
	public String getItemTaxCode(final int i) { return entry(i).getField("SalesTaxCodeName"); }
	public void setItemTaxCode(final int i, final String v) { entry(i).setField("SalesTaxCodeName", v); }
	public String getItemTaxCodeId(final int i) { return entry(i).getField("SalesTaxCodeId"); }
	public void setItemTaxCodeId(final int i, final String v) { entry(i).setField("SalesTaxCodeId", v); }
	public String getItemOverrideAccount(final int i) { return entry(i).getField("OverrideAccountName"); }
	public void setItemOverrideAccount(final int i, final String v) { entry(i).setField("OverrideAccountName", v); }
	public String getItemOverrideAccountId(final int i) { return entry(i).getField("OverrideAccountId"); }
	public void setItemOverrideAccountId(final int i, final String v) { entry(i).setField("OverrideAccountId", v); }
	/**
	 * The line id is read by getItemLineId and written by setItemLineKey, and both use the LineId
	 * field.
	 */
	public String getItemLineId(final int i) { return entry(i).getField("LineId"); }
	public void setItemLineKey(final int i, final String v) { entry(i).setField("LineId", v); }
	/**
	 * The item id and cost getters carry an At suffix, while their setters are setItemId and
	 * setItemCost, each taking the line index first.
	 */
	public String getItemIdAt(final int i) { return entry(i).getField("ItemId"); }
	public void setItemId(final int i, final String v) { entry(i).setField("ItemId", v); }
	public String getItemCostAt(final int i) { return entry(i).getField("Cost"); }
	public void setItemCost(final int i, final String v) { entry(i).setField("Cost", v); }
	/**
	 * Billable status is an int held by the record itself rather than a named field.
	 */
	public int getItemBillableStatus(final int i) { return entry(i).getBillableStatus(); }
	public void setItemBillableStatus(final int i, final int v) { entry(i).setBillableStatus(v); }
	/** The line as QuickBooks returned it (a group with its sub-lines). */
	public String getItemLineData(final int i) { return entry(i).getLineAggregate(); }
	/** A whole line aggregate to send in place of the line's fields (an item group as LineItemData writes it). */
	public void setItemLineAggregate(final int i, final String v) { entry(i).setLineAggregate(v); }
	/**
	 * Expense lines live in the account-entries list of QbItem and use the same named-field
	 * scheme. Where their field names overlap with item lines, such as CustomerName, ClassName and
	 * LineId, they match.
	 */
	public String getExpenseAccount(final int i) { return expense(i).getField("AccountName"); }
	public void setExpenseAccount(final int i, final String v) { expense(i).setField("AccountName", v); }
	public String getExpenseAccountId(final int i) { return expense(i).getField("AccountId"); }
	public void setExpenseAccountId(final int i, final String v) { expense(i).setField("AccountId", v); }
	public String getExpenseMemo(final int i) { return expense(i).getField("Memo"); }
	public void setExpenseMemo(final int i, final String v) { expense(i).setField("Memo", v); }
	public String getExpenseAmount(final int i) { return expense(i).getField("Amount"); }
	public void setExpenseAmount(final int i, final String v) { expense(i).setField("Amount", v); }
	public String getExpenseCustomer(final int i) { return expense(i).getField("CustomerName"); }
	public void setExpenseCustomer(final int i, final String v) { expense(i).setField("CustomerName", v); }
	public String getExpenseCustomerId(final int i) { return expense(i).getField("CustomerId"); }
	public void setExpenseCustomerId(final int i, final String v) { expense(i).setField("CustomerId", v); }
	public String getExpenseClass(final int i) { return expense(i).getField("ClassName"); }
	public void setExpenseClass(final int i, final String v) { expense(i).setField("ClassName", v); }
	public String getExpenseClassId(final int i) { return expense(i).getField("ClassId"); }
	public void setExpenseClassId(final int i, final String v) { expense(i).setField("ClassId", v); }
	public String getExpenseTaxCode(final int i) { return expense(i).getField("SalesTaxCodeName"); }
	public void setExpenseTaxCode(final int i, final String v) { expense(i).setField("SalesTaxCodeName", v); }
	public String getExpenseTaxCodeId(final int i) { return expense(i).getField("SalesTaxCodeId"); }
	public void setExpenseTaxCodeId(final int i, final String v) { expense(i).setField("SalesTaxCodeId", v); }
	public String getExpenseLineId(final int i) { return expense(i).getField("LineId"); }
	public void setExpenseLineId(final int i, final String v) { expense(i).setField("LineId", v); }
	/**
	 * As on item lines, billable status is an int on the QbItem rather than a named field.
	 */
	public int getExpenseBillableStatus(final int i) { return expense(i).getBillableStatus(); }
	public void setExpenseBillableStatus(final int i, final int v) { expense(i).setBillableStatus(v); }

	/**
	 * Reads a setting by name. Writing goes through setConfig with a separate name and value, or
	 * through config with a Name=value string as the header setters do.
	 */
	public String config(final String setting) {
		return session.config(setting);
	}

	/**
	 * getTxnKey returns this same version string.
	 */
	public String getQbxmlVersion() {
		return session.getQbxmlVersion();
	}

	public void setQbxmlVersion(final String value) {
		try {
			session.setQbxmlVersion(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getRequestMode() {
		return session.getRequestMode();
	}

	public void setRequestMode(final String value) {
		try {
			session.setRequestMode(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Read-only view of the session's last response; this class never sets it.
	 */
	public String getLastResponse() {
		return session.getLastResponse();
	}

	public String getQbCountry() {
		return session.getQbCountry();
	}

	public void setQbCountry(final String value) {
		try {
			session.setQbCountry(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getConnectionMode() {
		return session.getConnectionMode();
	}

	public void setConnectionMode(final String value) {
		try {
			session.setConnectionMode(value);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * start and stop forward to the session and, like the setters, rethrow DataException as
	 * QbRuntimeException.
	 */
	public void start() {
		try {
			session.start();
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public void stop() {
		try {
			session.stop();
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * The element methods pass an element name to the session, and the session decides what is
	 * selected, read or removed.
	 */
	public String getElement(final String szElement) {
		try {
			return session.getElement(szElement);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * reset, refresh, flush and cancel each forward with no arguments, wrapping DataException the
	 * same way.
	 */
	public void reset() {
		try {
			session.reset();
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getChildElement(final String szElement) {
		try {
			return session.getChildElement(szElement);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public void refresh() {
		try {
			session.refresh();
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public void selectElement(final String szElement) {
		try {
			session.selectElement(szElement);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public String getElementValue(final String szElement) {
		try {
			return session.getElementValue(szElement);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public void removeElement(final String szElement) {
		try {
			session.removeElement(szElement);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public void flush() {
		try {
			session.flush();
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	public void cancel() {
		try {
			session.cancel();
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Takes the name and value separately, unlike config, which takes a single Name=value string.
	 */
	public void setConfig(final String szName, final String szValue) {
		try {
			session.setConfig(szName, szValue);
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Sends the session's current request; failures surface as QbRuntimeException.
	 */
	public void sendRequest() {
		try {
			session.sendRequest();
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * Does nothing when session is null, and otherwise wraps the session's DataException like the
	 * other calls.
	 */
	public void close() {
		try {
			if (session != null) {
				session.close();
			}
		} catch (DataException e) {
			throw new QbRuntimeException(e);
		}
	}

	/**
	 * The fire methods implement SessionEvents. Each forwards its arguments unchanged to the
	 * listener and does nothing when none is set.
	 */
	public void fireError(final int errNumber, final String errMessage) {
		if (listener != null) {
			listener.onError(errNumber, errMessage);
		}
	}

	/**
	 * The auth array is passed by reference, so anything the listener writes into it is visible to
	 * the caller that passed it.
	 */
	public void fireData(final byte[] data, final String var_name, final String concur_iter_id, final String extra_data, final boolean[] auth) {
		if (listener != null) {
			listener.onData(data, var_name, concur_iter_id, extra_data, auth);
		}
	}

	/**
	 * Forwards the server version string to the listener as received.
	 */
	public void fireServerVersion(final String serverVersion) {
		if (listener != null) {
			listener.onServerVersion(serverVersion);
		}
	}

	public void fireLocale(final String QBLocale) {
		if (listener != null) {
			listener.onLocale(QBLocale);
		}
	}

	/**
	 * Passes the server number and message number through unchanged; they are not mapped to names
	 * the way the connection status is.
	 */
	public void fireStatus(final int server, final String msgNumber) {
		if (listener != null) {
			listener.onStatus(server, msgNumber);
		}
	}

}
