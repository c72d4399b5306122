package IxveZo;

/**
 * The Customer component, as the transactions look a customer up by name (setName) or id (setId)
 * for its addresses. CustomerRecord is this class under the name its own helper uses.
 */
class CustomerQuery extends EntityBase {
	private BoundedStringField name;
	private AggregateField billAddress, shipAddress;

	CustomerQuery() {
		super(null);
		listObject = true;
		initFields();
	}

	@Override
	String getTypeName() {
		return "Customer";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = listHeader();
		name = new BoundedStringField(this, "", "Name", "Name", 0, 1, 2, 41);
		BoundedStringField fullName = new BoundedStringField(this, "", "FullName", "FullName", 2, 2, 0);
		billAddress = new AggregateField(this, "BillAddress", "BillAddress", 1, 1, 2);
		shipAddress = new AggregateField(this, "ShipAddress", "ShipAddress", 1, 1, 2);
		setColumns(h[0], h[1], h[2], h[3], name, fullName, billAddress, shipAddress);
	}

	/** Reads the customer of that full name from QuickBooks. */
	public void setName(String fullName) throws DataException {
		getByName(fullName);
	}

	public String getName() { return name.getValue(); }
	public String getBillAddress() { return billAddress.getText(); }
	public String getShipAddress() { return shipAddress.getText(); }
}
