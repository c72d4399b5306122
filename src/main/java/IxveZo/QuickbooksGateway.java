package IxveZo;

/** 
Main connection class to the Quickbooks server.

This class doesn't do data type conversion. a date is a date, number is a number.. etc so careful in deciding which item do you pass.

The methods in this class will throw (at runtime) a QbRuntimeException of the normal DataException exception is encountered.
This is done to free you from encapsulating all these calls in a try/catch block.
 */public class QuickbooksGateway implements QuickbooksApi
{
	public static final int ONLINE = 0;
	public static final int OFFLINE = 1;
	
	private QbSession2 connection = null;
	private QbSessionListener listener = null;
	
	public QuickbooksGateway()
	{
		this(null);
	}
	
	public QuickbooksGateway(QbSessionListener listener)
	{
		this.listener = listener;
	
		try
		{
			connection = new QbSession2(this, this);
			connection.initializing = true;
		
			connection.setInitFlag(false);
			connection.setAppName("");
			connection.setAppDescription("");
							  
			connection.setEnabled(false);
			connection.setCompanyFile("");
			connection.setCompanyName("");
			connection.setConnectionMode(0);
			connection.setSessionKey("");
			connection.setTicket("");	
			connection.setLocale("");
			connection.setTimeZone("");
		}
		catch (DataException ex) {}
		
		connection.initializing = false;
	}
	
	public String config(String setting) { return connection.config(setting); }
	public void setQbxmlVersion(String version) { connection.setQbxmlVersion(version); }
	public void setConnectionString(String connectionString) { connection.setConnectionString(connectionString); }

	public void setListener(QbSessionListener listener)
	{
		this.listener = listener;
	}
	
	public String getAppName()
	{
		return connection.getAppName(); 
	}
	
	public String getAppVersion()
	{
		return connection.getAppVersion(); 
	}
	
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
	
	public void removeItem(int index)
	{
		connection.getItems().removeElementAt(index);
	}
	
	public void clearItems()
	{
		connection.getItems().clear();
	}
	
	public void addItem()
	{
		QbItem item = new QbItem();
		connection.getItems().add(item);
	}
	
	public int getItemCount()
	{
		return connection.getItems().size();
	}
	
	public String getItemName(int index)
	{
		QbItem item = (QbItem) connection.getItems().elementAt(index);
		return item.getName();
	}
	
	public void setItemName(int index, String value)
	{
		try 
		{
			QbItem item = (QbItem) connection.getItems().elementAt(index);
			item.setName(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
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
	
	
	public boolean isEnabled()
	{
		return connection.isEnabled();
	}
	
	public void setEnabled(boolean value)
	{
		try 
		{
			connection.setEnabled(value);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public void removeRecord(int index)
	{
		connection.getRecords().removeElementAt(index);
	}
	
	public void clearRecords()
	{
		connection.getRecords().clear();
	}
	
	public void addRecord()
	{
		QbRecord record = new QbRecord();
		connection.getRecords().add(record);
	}
	
	public int getRecordCount()
	{
		return connection.getRecords().size();
	}
	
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
	
	public int getEntryCount()
	{
		return connection.getEntries().size(); 
	}
	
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
	
	public int getConnectionMode()
	{
		return connection.getConnectionMode();
	}
	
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

	public void setConnectionMode(int value)
	{
		try 
		{
			
			connection.setConnectionMode(value); 
		}
		catch (DataException ex) { throw new QbRuntimeException (ex); }
	}
	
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
	 Connect to the Quickbooks server. Throws exception in case of error.
	 */	public void connect()
	{
		try
		{
			connection.connect();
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
	
	
	public String lookupValue(String objectType)
	{
		try
		{
			return connection.lookupValue(objectType);
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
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
	
	public void commit()
	{
		try
		{
			connection.commit();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}

	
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

	public void close()
	{
		try
		{
			if (connection != null) connection.close();
		}
		catch (DataException ex) { throw new QbRuntimeException(ex); }
	}
	
	public void onItemChanged(int index, String name)
	{
		if (listener!=null) listener.onItemChanged(index, name);
	}
	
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
		if (listener != null) listener.onProgress(max, message);
	}
}
