/*
 * Base for entities that hold line items in a LineCollection. The field get and set overrides
 * accept the collection names LineItem, LineItems, Item and Items, or the current entity type's
 * name, in any case. They then reach the LineItem at the given index of the collection's vector.
 * The aggregate override reads or writes the ExpenseLineAggregate at a path's index and hands
 * other paths to the superclass.
 */
package IxveZo;

import java.util.Vector;

/*
 * Representation of an entity that is able to handle LineItem objects.
 */

abstract class LineItemSupport extends EntityBase
{  
  public TransactionContext transactionContext;
  protected LineCollection lineSource;

  public LineItemSupport(Object source)
  {
    super(source);
  }

  /**
   * Requires lineSource to be set; getLineItems is the variant that returns null instead.
   */
  public Vector getLineItemVector() {
    return this.lineSource.toVector();
  }

  @Override
  protected void applyRecord(DataRecord record) throws DataException
  {
    super.applyRecord(record);
  }

  public Vector getLineItems() {
    return lineSource == null ? null : lineSource.toVector();
  }

  @Override
  String getLineItemField(String collectionName, String fieldName, int index)
    throws DataException
  {
    // With no entity type selected (index -1) the name is empty, so only the four fixed names can
    // match a non-empty collection name.
    String entityName = (getEntityIndex() == -1) ? "" : entityTypes[getEntityIndex()].getName();

    if (!(collectionName.equalsIgnoreCase("LineItem")) && !(collectionName.equalsIgnoreCase("LineItems")) && !(collectionName.equalsIgnoreCase("Items")) && !(collectionName.equalsIgnoreCase("Item")) && !collectionName.equalsIgnoreCase(entityName))
      throw new EntityException(401, "The field does not exist: " + collectionName + "." + fieldName + "[" + index + "]");
    if (getLineItems() == null)
      throw new EntityException(303, "No LineItems collection present.");
    // An index outside the vector makes elementAt throw ArrayIndexOutOfBoundsException rather than
    // an EntityException.
    return ((LineItem)getLineItems().elementAt(index)).getField(fieldName);
  }

  @Override
  void setLineItemField(String collectionName, String fieldName, String value, int index)
    throws DataException
  {
    String entityName = (getEntityIndex() == -1) ? "" : entityTypes[getEntityIndex()].getName();

    if (!(collectionName.equalsIgnoreCase("LineItem")) && !(collectionName.equalsIgnoreCase("LineItems")) && !(collectionName.equalsIgnoreCase("Items")) && !(collectionName.equalsIgnoreCase("Item")) && !collectionName.equalsIgnoreCase(entityName))
      throw new EntityException(401, "The field does not exist: " + collectionName + "." + fieldName + "[" + index + "]");
    if (getLineItems() == null)
      throw new EntityException(303, "No LineItems collection present.");
    ((LineItem)getLineItems().elementAt(index)).setField(fieldName, value);
  }

  @Override
  protected String getAggregateValue(FieldPath path) throws DataException
  {
    if (path.matches("ExpenseLineAggregate")) {
      int i = path.getIndex();
      LineAggregate ls = this.lineSource.getAggregate(i);
      // A missing aggregate yields an empty string for both reads and writes, and no write
      // happens.
      if (ls == null)
        return "";
      if (path.isRead()) {
        return ls.read(this);
      }

      ls.write(path.getValue());

      return ""; }

    return super.getAggregateValue(path);
  }
}
