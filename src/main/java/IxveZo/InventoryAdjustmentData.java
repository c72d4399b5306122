package IxveZo;

/**
 * The InventoryAdjustment component as its helper (InventoryAdjustmentRequest) names it, over the
 * InventoryAdjustment core: the account, class, customer, date, reference number and memo, and the
 * adjustment lines (an item with its new quantity, quantity difference or new value; QuickBooks
 * returns the quantity and value differences).
 */
class InventoryAdjustmentData extends InventoryAdjustment {
	InventoryAdjustmentData() {
		super(null, null);
	}

	/**
	 * The cast assumes every line in getLines() is a BaseElement; any other type throws
	 * ClassCastException.
	 */
	private BaseElement line(int i) {
		return (BaseElement) getLines().get(i);
	}

	/**
	 * These give the account, class, customer, reference number and date the names
	 * InventoryAdjustmentRequest uses.
	 */
	public String getAccount() { return getAccountFullName(); }
	public void setAccount(String v) { setAccountFullName(v); }
	public String getClassName() { return getClassFullName(); }
	public void setClassName(String v) { setClassFullName(v); }
	public String getCustomerName() { return getCustomerFullName(); }
	public void setCustomerName(String v) { setCustomerFullName(v); }
	public String getReferenceNumber() { return getRefNumber(); }
	public void setReferenceNumber(String v) { setRefNumber(v); }
	public String getDate() { return getTransactionDate(); }
	public void setDate(String v) { setTransactionDate(v); }

	public int getItemCount() { return getLines().size(); }
	/**
	 * This assumes findList returns a ChildListField for "InventoryAdjustmentLine". The new line
	 * is appended at the end.
	 */
	public void addItem() { ((ChildListField) findList("InventoryAdjustmentLine")).add(); }
	public String getItemLineId(int i) { return line(i).getField("LineId"); }
	public String getItemName(int i) { return line(i).getField("ItemName"); }
	public void setItemName(int i, String v) { line(i).setField("ItemName", v); }
	public String getItemId(int i) { return line(i).getField("ItemId"); }
	public void setItemId(int i, String v) { line(i).setField("ItemId", v); }
	public String getItemNewQuantity(int i) { return line(i).getField("NewQuantity"); }
	public void setItemNewQuantity(int i, String v) { line(i).setField("NewQuantity", v); }
	public String getItemQuantityDiff(int i) { return line(i).getField("QuantityDiff"); }
	public void setItemQuantityDiff(int i, String v) { line(i).setField("QuantityDiff", v); }
	public String getItemNewValue(int i) { return line(i).getField("NewValue"); }
	public void setItemNewValue(int i, String v) { line(i).setField("NewValue", v); }
	public String getItemValueDiff(int i) { return line(i).getField("ValueDiff"); }
}
