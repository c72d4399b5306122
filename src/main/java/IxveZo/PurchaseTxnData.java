/*
 * Maps indexed item-line and expense-line accessors onto the line objects that item(i) and exp(i)
 * return. Each getter and setter pair passes the same field name to getField and setField, so a
 * name must stay the same in both and match the name the line's getField knows. Billable status
 * goes through the static status helpers, which convert between the line's field and an int. The
 * group id uses dedicated methods on the line.
 */
package IxveZo;

/**
 * What the bill and check components share: the fields of their item lines and expense lines, by
 * line index, under the names their helpers call.
 */
abstract class PurchaseTxnData extends TxnWithLines {
	/**
	 * "LineId" and the other names are the line's own field names; QbItem, for example, reads
	 * "LineId" as its TxnLineID column.
	 */
	public String getItemLineId(int i) { return item(i).getField("LineId"); }
	public void setItemLineId(int i, String v) { item(i).setField("LineId", v); }
	public String getItemName(int i) { return item(i).getField("ItemName"); }
	public void setItemName(int i, String v) { item(i).setField("ItemName", v); }
	public String getItemId(int i) { return item(i).getField("ItemId"); }
	public void setItemId(int i, String v) { item(i).setField("ItemId", v); }
	/**
	 * The group id is not a named field, so the line's getGroupId and setGroupId are used.
	 */
	public String getItemGroupId(int i) { return item(i).getGroupId(); }
	public void setItemGroupId(int i, String v) { item(i).setGroupId(v); }
	public String getItemDescription(int i) { return item(i).getField("Description"); }
	public void setItemDescription(int i, String v) { item(i).setField("Description", v); }
	public String getItemQuantity(int i) { return item(i).getField("Quantity"); }
	public void setItemQuantity(int i, String v) { item(i).setField("Quantity", v); }
	public String getItemUnitOfMeasure(int i) { return item(i).getField("UnitOfMeasure"); }
	public void setItemUnitOfMeasure(int i, String v) { item(i).setField("UnitOfMeasure", v); }
	public String getItemCost(int i) { return item(i).getField("Cost"); }
	public void setItemCost(int i, String v) { item(i).setField("Cost", v); }
	public String getItemAmount(int i) { return item(i).getField("Amount"); }
	public void setItemAmount(int i, String v) { item(i).setField("Amount", v); }
	public String getItemCustomerId(int i) { return item(i).getField("CustomerId"); }
	public void setItemCustomerId(int i, String v) { item(i).setField("CustomerId", v); }
	public String getItemClassId(int i) { return item(i).getField("ClassId"); }
	public void setItemClassId(int i, String v) { item(i).setField("ClassId", v); }
	public String getItemTaxCodeId(int i) { return item(i).getField("SalesTaxCodeId"); }
	public void setItemTaxCodeId(int i, String v) { item(i).setField("SalesTaxCodeId", v); }
	public String getItemOverrideAccountId(int i) { return item(i).getField("OverrideAccountId"); }
	public void setItemOverrideAccountId(int i, String v) { item(i).setField("OverrideAccountId", v); }
	/**
	 * status(line) turns the line's BillableStatus into an int, and status(line, v) stores it
	 * back; QbItem's own billable-status accessors use the same helpers.
	 */
	public int getItemBillableStatus(int i) { return status(item(i)); }
	public void setItemBillableStatus(int i, int v) { status(item(i), v); }
	/**
	 * Expense lines use the names QbItem resolves ("LineId", "AccountId", "Memo", "Amount", ...),
	 * so a renamed field there breaks these lookups.
	 */
	public String getExpenseLineId(int i) { return exp(i).getField("LineId"); }
	public void setExpenseLineId(int i, String v) { exp(i).setField("LineId", v); }
	/**
	 * Only the account, customer, class and tax code ids are exposed here, although the lines also
	 * hold names such as "AccountName".
	 */
	public String getExpenseAccountId(int i) { return exp(i).getField("AccountId"); }
	public void setExpenseAccountId(int i, String v) { exp(i).setField("AccountId", v); }
	public String getExpenseMemo(int i) { return exp(i).getField("Memo"); }
	public void setExpenseMemo(int i, String v) { exp(i).setField("Memo", v); }
	public String getExpenseAmount(int i) { return exp(i).getField("Amount"); }
	public void setExpenseAmount(int i, String v) { exp(i).setField("Amount", v); }
	public String getExpenseCustomerId(int i) { return exp(i).getField("CustomerId"); }
	public void setExpenseCustomerId(int i, String v) { exp(i).setField("CustomerId", v); }
	public String getExpenseClassId(int i) { return exp(i).getField("ClassId"); }
	public void setExpenseClassId(int i, String v) { exp(i).setField("ClassId", v); }
	public String getExpenseTaxCodeId(int i) { return exp(i).getField("SalesTaxCodeId"); }
	public void setExpenseTaxCodeId(int i, String v) { exp(i).setField("SalesTaxCodeId", v); }
	/**
	 * Same int conversion as for item lines, applied to exp(i).
	 */
	public int getExpenseBillableStatus(int i) { return status(exp(i)); }
	public void setExpenseBillableStatus(int i, int v) { status(exp(i), v); }
}
