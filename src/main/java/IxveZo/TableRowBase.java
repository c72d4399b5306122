/*
 * Holds the shared fields of one transaction line and exposes them as a fixed column array to the
 * BaseElement code it extends. setTableInfo passes the aggregate name and its three modes to init,
 * and initColumns creates each field and lists them. The line id lives in two places, the plain
 * key string and the txnLineId field, and getKey prefers the field once it exists. Before a Mod is
 * rendered, inner gives a line with no id the id -1.
 */
package IxveZo;

/**
 * A transaction line: a BaseElement keyed by its TxnLineID with the fields sales and purchase
 * lines share, in QBXML order. A line sent in a Mod without an id is a new line (TxnLineID -1).
 */
abstract class TableRowBase extends BaseElement {
	/**
	 * Fallback copy of the line id, which getKey uses only while txnLineId is still null; setKey
	 * stores null here as an empty string.
	 */
	protected String key = "";
	protected BoundedStringField txnLineId;
	protected RefField itemRef;
	protected BoundedStringField desc;
	protected DecimalColumn quantity;
	protected BoundedStringField unitOfMeasure;
	protected RefField overrideUomSetRef;
	protected DecimalColumn rate;
	protected DecimalColumn ratePercent;
	protected RefField classRef;
	protected DecimalColumn amount;
	protected RefField inventorySiteRef;
	protected RefField inventorySiteLocationRef;
	protected BoundedStringField serialNumber;
	protected BoundedStringField lotNumber;
	protected RefField salesTaxCodeRef;
	protected BoundedStringField other1;
	protected BoundedStringField other2;

	TableRowBase() {
	}

	TableRowBase(Object aTable, String columnName, String fieldName, int metaType, int tableOrder, int rType) {
		super(aTable, columnName, fieldName, metaType, tableOrder, rType);
	}

	/** Names the line aggregate and creates its fields. */
	void setTableInfo(String name, int addMode, int modMode, int retMode) {
		init(name, addMode, modMode, retMode);
	}

	@Override
	protected void initColumns() {
		txnLineId = new BoundedStringField(null, "", "LineId", "TxnLineID", 2, 0, 0);
		itemRef = new RefField(null, "", "Item", "ItemRef", 1, 1, 2);
		desc = new BoundedStringField(null, "", "Description", "Desc", 1, 1, 2, 4095);
		quantity = new DecimalColumn(null, "", "Quantity", "Quantity", 1, 1, 2);
		unitOfMeasure = new BoundedStringField(null, "", "UnitOfMeasure", "UnitOfMeasure", 1, 1, 2, 31);
		overrideUomSetRef = new RefField(null, "", "OverrideUOMSet", "OverrideUOMSetRef", 2, 1, 2);
		rate = new DecimalColumn(null, "", "Rate", "Rate", 1, 1, 2);
		ratePercent = new DecimalColumn(null, "", "RatePercent", "RatePercent", 1, 1, 2);
		classRef = new RefField(null, "", "Class", "ClassRef", 1, 1, 2);
		amount = new DecimalColumn(null, "", "Amount", "Amount", 1, 1, 2);
		inventorySiteRef = new RefField(null, "", "InventorySite", "InventorySiteRef", 1, 1, 2);
		inventorySiteLocationRef = new RefField(null, "", "InventorySiteLocation", "InventorySiteLocationRef", 1, 1, 2);
		serialNumber = new BoundedStringField(null, "", "SerialNumber", "SerialNumber", 1, 1, 2, 4095);
		lotNumber = new BoundedStringField(null, "", "LotNumber", "LotNumber", 1, 1, 2, 40);
		salesTaxCodeRef = new RefField(null, "", "SalesTaxCode", "SalesTaxCodeRef", 1, 1, 2);
		other1 = new BoundedStringField(null, "", "Other1", "Other1", 1, 1, 2, 29);
		other2 = new BoundedStringField(null, "", "Other2", "Other2", 1, 1, 2, 29);
		// The array order is the column order, and columnCount must match its length; a field
		// created above but left out of the array is not one of the columns.
		columns = new Column[] { txnLineId, itemRef, desc, quantity, unitOfMeasure, overrideUomSetRef, rate, ratePercent, classRef, amount,
				inventorySiteRef, inventorySiteLocationRef, serialNumber, lotNumber, salesTaxCodeRef, other1, other2 };
		columnCount = columns.length;
	}

	/** Sets the TxnLineID of the line. */
	void setKey(String lineId) {
		// initColumns never reads key, so an id set before the fields exist is not copied into
		// txnLineId; once the field exists, getKey returns its value, not key.
		key = lineId == null ? "" : lineId;
		if (txnLineId != null) txnLineId.setValue(key);
	}

	String getKey() {
		return txnLineId != null ? txnLineId.getValue() : key;
	}

	/** Marks the line as changed, so that a Mod sends it. */
	void beginEdit() {
		// changed is the inherited flag, and nothing in this class clears it.
		changed = true;
	}

	@Override
	String inner(int mode) throws DataException {
		// Only an empty id in MOD mode is replaced, and the field itself is changed, so getKey
		// returns "-1" afterwards; an existing id, or any other mode, leaves the value as it is.
		if (mode == MOD && txnLineId != null && StringUtil.isEmpty(txnLineId.getValue())) txnLineId.setValue("-1");
		return super.inner(mode);
	}
}
