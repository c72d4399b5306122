package IxveZo;

/**
 * The Employee component (EmployeeRecord as its helper names it): its name and address, as the
 * purchase orders read them. OtherNameQuery is this class under another name.
 */
class EmployeeRecord extends EntityBase {
	private BoundedStringField name;
	private AggregateField address;

	EmployeeRecord() {
		super(null);
		listObject = true;
		initFields();
	}

	@Override
	String getTypeName() {
		return "Employee";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = listHeader();
		name = new BoundedStringField(this, "", "Name", "Name", 2, 2, 0);
		address = new AggregateField(this, "Address", "EmployeeAddress", 1, 1, 2);
		setColumns(h[0], h[1], h[2], h[3], name, address);
	}

	public String getName() { return name.getValue(); }
	public String getAddress() { return address.getText(); }
}
