/*
 * Reads the QuickBooks company record: retrieve sends a CompanyQueryRq and fills the name and
 * address fields from the CompanyRet that comes back, and the getters return them.
 */
package IxveZo;

/**
 * The Company component: the company's name and address (CompanyQueryRq).
 */
class ConnectionConfig extends EntityBase {
	private BoundedStringField companyName;
	private AggregateField address;

	ConnectionConfig() {
		super(null);
		initFields();
	}

	@Override
	String getTypeName() {
		return "Company";
	}

	@Override
	protected void initFields() {
		// Modes 2, 2, 0 mean neither field is sent in an Add or Mod; both are only read back.
		companyName = new BoundedStringField(this, "", "CompanyName", "CompanyName", 2, 2, 0);
		address = new AggregateField(this, "Address", "Address", 2, 2, 0);
		setColumns(companyName, address);
	}

	/** Reads the company information from QuickBooks. */
	public void retrieve() throws DataException {
		read(child(send("<CompanyQueryRq></CompanyQueryRq>", false), "CompanyRet"));
	}

	public String getCompanyName() { return companyName.getValue(); }
	public String getAddress() { return address.getText(); }
}
