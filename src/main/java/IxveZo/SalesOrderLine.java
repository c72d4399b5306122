package IxveZo;

public class SalesOrderLine extends TxnLine {

  /**
   * Indicates whether this sales order line item has been manually closed.
   */
  private BooleanColumn isManuallyClosed;

  /**
   * Indicates the amount that has been invoiced by this sales order line item.
   */
  private DecimalColumn invoicedAmount;

  public SalesOrderLine() {
    super.setTableInfo("SalesOrderLine", 1, 1, 2);
  }

  public SalesOrderLine(String lineId) {
    super.setTableInfo("SalesOrderLine", 1, 1, 2);
    setKey(lineId);
    // The key is set both through setKey and directly on the inherited field.
    super.key = lineId;
  }

  public SalesOrderLine(Object aTable, String columnName, String fieldName, int metaType, int tableOrder, int rType) {
    super(aTable, columnName, fieldName, metaType, tableOrder, rType);
  }

  @Override
  protected void initColumns() {
    // super.initColumns must run first so the inherited column fields exist before they are placed
    // below.
    super.initColumns();

    isManuallyClosed = new BooleanColumn(null, 0, "IsManuallyClosed", "IsManuallyClosed", 2, 1, 2);
    invoicedAmount = new DecimalColumn(null, "", "InvoicedAmount", "Invoiced", 2, 2, 0);

    columnCount = 0;
    // The capacity of 19 equals exactly the number of columns added below. Adding a column means
    // raising it.
    columns = new Column[19];

    // The order of assignment here is the column order.
    columns[columnCount++] = txnLineId;
    columns[columnCount++] = itemRef;
    columns[columnCount++] = desc;

    columns[columnCount++] = quantity;
    columns[columnCount++] = unitOfMeasure;
    columns[columnCount++] = overrideUomSetRef;

    columns[columnCount++] = rate;
    columns[columnCount++] = ratePercent;
    columns[columnCount++] = classRef;

    columns[columnCount++] = amount;
    columns[columnCount++] = inventorySiteRef;
    columns[columnCount++] = inventorySiteLocationRef;

    columns[columnCount++] = serialNumber;
    columns[columnCount++] = lotNumber;
    columns[columnCount++] = salesTaxCodeRef;

    columns[columnCount++] = invoicedAmount;
    columns[columnCount++] = isManuallyClosed;

    columns[columnCount++] = other1;
    columns[columnCount++] = other2;
  }

  /**
   * Returns the manually-closed flag of this line.
   */
  public int getIsManuallyClosed() {
    return this.isManuallyClosed.getValue();
  }

  /**
   * Returns the amount that has been invoiced by this sales order line item.
   */
  public String getInvoicedAmount() {
    return this.invoicedAmount.getText();
  }

  /**
   * Sets the manually-closed flag of this line.
   */
  public void setIsManuallyClosed(int isManuallyClosed0) throws DataException {
    // beginEdit runs before the value changes.
    super.beginEdit();
    this.isManuallyClosed.setValue(isManuallyClosed0);
  }

}
