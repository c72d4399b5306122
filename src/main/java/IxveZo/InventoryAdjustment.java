/*
 * Record for an inventory adjustment transaction, built from typed column objects that each carry
 * a display name, an XML name, mode flags and, for strings, a maximum length. initFields creates
 * the columns and places them in a fixed array, whose bounds getFirstIndex and getLastIndex
 * report. The public getters and setters forward to the matching column, with each reference split
 * into a full name and a list id. accessProperty handles the few named properties that have no
 * dedicated method and passes every other name to the base class.
 */
package IxveZo;

import java.util.Vector;

public class InventoryAdjustment
  extends QbTransactionBase
{
  private BoundedStringField txnId;
  private BoundedStringField timeCreated;
  private BoundedStringField timeModified;
  private BoundedStringField editSequence;
  private IntField transactionNumber;
  private RefField account;
  private RefField inventorySite;
  private DateField transactionDate;
  private BoundedStringField refNumber;
  private RefField customer;
  private RefField classRef;
  private BoundedStringField memo;
  private ChildListField lines;
  private int lastIndex;
  
  @Override
  String getTypeName()
  {
    return "InventoryAdjustment";
  }
  
  /**
   * The owner becomes the container only when it is a QbContainer; any other owner leaves
   * container as the base class set it. initFields runs after super(context) so the columns exist
   * before any accessor is called.
   */
  public InventoryAdjustment(Object owner, Object context)
  {
    super(context);
    if (owner instanceof QbContainer) {
      container = ((QbContainer)owner);
    }
    initFields();
  }
  
  @Override
  protected void initFields()
  {
    // The array is sized for exactly the thirteen columns added below; adding a column means
    // raising this size too, or the extra store throws ArrayIndexOutOfBoundsException.
    columns = new Column[13];
    txnId = new BoundedStringField(this, "", "Id", "TxnID", 2, 2, 0);
    timeCreated = new BoundedStringField(this, "", "TimeCreated", "TimeCreated", 2, 2, 0);
    timeModified = new BoundedStringField(this, "", "TimeModified", "TimeModified", 2, 2, 0);
    // EditSequence is capped at 16 characters, RefNumber at 20 and Memo at 4095; a longer value is
    // clipped and rejected by BoundedStringField.setValue.
    editSequence = new BoundedStringField(this, "", "EditSequence", "EditSequence", 2, 2, 2, 16);
    
    transactionNumber = new IntField(this, 0, "TransactionNumber", "TxnNumber", 2, 2, 0);
    

    account = new RefField(this, "", "Account", "AccountRef", 0, 2, 2);
    
    inventorySite = new RefField(this, "", "InventorySite", "InventorySiteRef", 1, 2, 2);
    
    transactionDate = new DateField(this, "", "TransactionDate", "TxnDate", 1, 2, 2);
    

    refNumber = new BoundedStringField(this, "", "RefNumber", "RefNumber", 1, 2, 2, 20);
    
    customer = new RefField(this, "", "Customer", "CustomerRef", 1, 2, 2);
    
    classRef = new RefField(this, "", "Class", "ClassRef", 1, 2, 2);
    

    memo = new BoundedStringField(this, "", "Memo", "Memo", 1, 2, 2, 4095);
    

    lines = new ChildListField(this, "InventoryAdjustmentLine", "", "InventoryAdjustmentLineRet", "", 0, 2, 2);
    

    columnCount = 0;
    columns[(columnCount++)] = txnId;
    columns[(columnCount++)] = timeCreated;
    columns[(columnCount++)] = timeModified;
    columns[(columnCount++)] = editSequence;
    columns[(columnCount++)] = transactionNumber;
    columns[(columnCount++)] = account;
    
    // The array order differs from the field declarations: InventorySite follows RefNumber at
    // position 8, so code that walks the columns finds it there.
    columns[(columnCount++)] = transactionDate;
    columns[(columnCount++)] = refNumber;
    columns[(columnCount++)] = inventorySite;
    columns[(columnCount++)] = customer;
    columns[(columnCount++)] = classRef;
    columns[(columnCount++)] = memo;
    columns[(columnCount++)] = lines;
    
    // With 13 columns lastIndex is 12; getLastIndex returns it, while getFirstIndex returns -1.
    lastIndex = (columnCount - 1);
  }
  
  @Override
  public void setQbxmlVersion(String version)
    throws DataException
  {
    // The check runs before the base setter, so a rejected version, such as one below 2.0, leaves
    // the stored version unchanged.
    if (!isVersionAtLeast(version, "2.0")) {
      throw new ErrorCodeException(752, "The AdjustInventory component requires that QBXMLVersion be 2.0 or higher.");
    }
    super.setQbxmlVersion(version);
  }
  
  public String getTxnId()
  {
    return txnId.getValue();
  }
  
  public String getAccountFullName()
  {
    return account.getFullName();
  }
  
  public String getAccountId()
  {
    return account.getListId();
  }
  
  public String getClassId()
  {
    return classRef.getListId();
  }
  
  public String getClassFullName()
  {
    return classRef.getFullName();
  }
  
  public String getCustomerFullName()
  {
    return customer.getFullName();
  }
  
  public String getCustomerId()
  {
    return customer.getListId();
  }
  
  public String getMemo()
  {
    return memo.getValue();
  }
  
  public String getRefNumber()
  {
    return refNumber.getValue();
  }
  
  public String getTransactionDate()
  {
    return transactionDate.getDate();
  }
  
  public void setAccountFullName(String value)
    throws DataException
  {
    account.setFullName(value);
  }
  
  public void setAccountId(String value)
    throws DataException
  {
    account.setListId(value);
  }
  
  public void setClassId(String value)
    throws DataException
  {
    classRef.setListId(value);
  }
  
  public void setClassFullName(String value)
    throws DataException
  {
    classRef.setFullName(value);
  }
  
  public void setCustomerFullName(String value)
    throws DataException
  {
    customer.setFullName(value);
  }
  
  public void setCustomerId(String value)
    throws DataException
  {
    customer.setListId(value);
  }
  
  public void setRefNumber(String value)
    throws DataException
  {
    // RefNumber and Memo go through setModifiedValue, which flags the column as changed even when
    // the new value equals the default; the reference and date setters use their own column
    // methods.
    refNumber.setModifiedValue(value);
  }
  
  public void setTransactionDate(String value)
    throws DataException
  {
    transactionDate.setDate(value);
  }
  
  public void setMemo(String value)
    throws DataException
  {
    memo.setModifiedValue(value);
  }
  
  @Override
  int getFirstIndex()
  {
    return -1;
  }
  
  @Override
  int getLastIndex()
  {
    return lastIndex;
  }
  
  public Vector getLines()
  {
    return lines.getItems();
  }
  
  // Reads the named property when the access is a get, otherwise writes it and returns "".
  @Override
  protected String accessProperty(PropertyAccess access)
    throws DataException
  {
    if (access.isProperty("Adjustments.LotNumber"))
    {
      // The index selects a line from the child list; an index outside the list makes Vector.get
      // throw, and each item must be an AdjustmentLine for the cast to succeed.
      int i = access.getIndex();
      if (access.isGet()) {
        return ((AdjustmentLine)lines.getItems().get(i)).getLotNumber();
      }
      ((AdjustmentLine)lines.getItems().get(i)).setLotNumber(access.getValue());
    }
    else if (access.isProperty("InventorySiteName"))
    {
      if (access.isGet()) {
        return inventorySite.getFullName();
      }
      inventorySite.setFullName(access.getValue());
    }
    else if (access.isProperty("InventorySiteId"))
    {
      if (access.isGet()) {
        return inventorySite.getListId();
      }
      inventorySite.setListId(access.getValue());
    }
    else
    {
      return super.accessProperty(access);
    }
    // A set returns an empty string; only a get returns the value it read.
    return "";
  }
}
