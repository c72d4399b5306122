/*
 * Writes one inventory adjustment line as its ItemRef followed by one of two aggregates:
 * ValueAdjustment when either value column is modified, and QuantityAdjustment otherwise. The mode
 * argument of inner is not consulted, so Add and Mod produce the same text.
 */
package IxveZo;

/**
 * An inventory adjustment line: the item and its new quantity or quantity difference
 * (QuantityAdjustment, with a lot number), or its new value or value difference as well
 * (ValueAdjustment). QuickBooks returns the differences.
 */
class AdjustmentLine extends TableRowBase {
	DecimalColumn newQuantity, quantityDifference, newValue, valueDifference;

	AdjustmentLine() {
		setTableInfo("InventoryAdjustmentLine", 0, 2, 2);
	}

	@Override
	protected void initColumns() {
		txnLineId = new BoundedStringField(null, "", "LineId", "TxnLineID", 2, 2, 0);
		itemRef = new RefField(null, "", "Item", "ItemRef", 0, 2, 2);
		lotNumber = new BoundedStringField(null, "", "LotNumber", "LotNumber", 1, 2, 2, 40);
		newQuantity = new DecimalColumn(null, "", "NewQuantity", "NewQuantity", 1, 2, 2);
		quantityDifference = new DecimalColumn(null, "", "QuantityDiff", "QuantityDifference", 1, 2, 0);
		newValue = new DecimalColumn(null, "", "NewValue", "NewValue", 1, 2, 2);
		valueDifference = new DecimalColumn(null, "", "ValueDiff", "ValueDifference", 1, 2, 0);
		columns = new Column[] { txnLineId, itemRef, lotNumber, newQuantity, quantityDifference, newValue, valueDifference };
		columnCount = columns.length;
	}

	String getLotNumber() {
		return lotNumber.getValue();
	}

	void setLotNumber(String value) throws DataException {
		lotNumber.setModifiedValue(value);
	}

	/**
	 * Picks the first modified column of two alternatives. When both NewQuantity and
	 * QuantityDifference are set, only NewQuantity is written; when neither is set, the result is
	 * an empty string.
	 */
	private static String quantity(DecimalColumn a, DecimalColumn b) throws DataException {
		return a.isModified() ? a.toXmlElement() : b.isModified() ? b.toXmlElement() : "";
	}

	@Override
	String inner(int mode) throws DataException {
		if (!itemRef.isModified()) throw new ErrorCodeException(105, "The Item of the InventoryAdjustmentLine must be given.");
		String q = quantity(newQuantity, quantityDifference);
		if (newValue.isModified() || valueDifference.isModified()) {
			// The lot number is written only in the QuantityAdjustment form, so a line with
			// NewValue and a lot number is sent without the lot number.
			return itemRef.toXmlElement() + "<ValueAdjustment>" + q + quantity(newValue, valueDifference) + "</ValueAdjustment>";
		}
		return itemRef.toXmlElement() + "<QuantityAdjustment>" + q + (lotNumber.isModified() ? lotNumber.toXmlElement() : "") + "</QuantityAdjustment>";
	}
}
