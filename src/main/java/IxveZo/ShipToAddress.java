package IxveZo;

/**
 * A customer's ship-to address (the ShipToAddress aggregate): a named address, possibly the
 * default one.
 */
class ShipToAddress extends AddressParser {
	ShipToAddress() {
		init("ShipToAddress", 1, 1, 2);
	}

	@Override
	protected void initColumns() {
		super.initColumns();
		BoundedStringField name = new BoundedStringField(null, "", "Name", "Name", 0, 0, 2, 41);
		BooleanColumn isDefault = new BooleanColumn(null, 0, "DefaultShipTo", "DefaultShipTo", 1, 1, 2);
		ColumnField[] all = new ColumnField[columnCount + 2];
		all[0] = name;
		System.arraycopy(columns, 0, all, 1, columnCount);
		all[columnCount + 1] = isDefault;
		columns = all;
		columnCount = all.length;
	}

	/** The whole &lt;ShipToAddress&gt; aggregate. */
	@Override
	String getAggregate() {
		try {
			return toXml(ADD);
		} catch (DataException e) {
			return "";
		}
	}

	void setAggregate(String xml) throws DataException {
		parse(xml);
	}

	/** Reads ("Name") or sets ("Name=value") a field of the address. */
	String config(String setting) throws DataException {
		FieldPath p = new FieldPath(setting);
		if (p.isRead()) return getField(p.getName());
		setField(p.getName(), p.getValue());
		return "";
	}
}
