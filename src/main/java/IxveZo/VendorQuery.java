package IxveZo;

/**
 * The Vendor component (VendorQuery as its helpers name it), on the head every list object has.
 */
class VendorQuery extends EntityBase {
	VendorQuery() {
		super(null);
		listObject = true;
		initFields();
	}

	@Override
	String getTypeName() {
		return "Vendor";
	}

	@Override
	protected void initFields() {
		setColumns(listHeader());
	}

	/** The vendor's address (its VendorAddress aggregate), as the purchase orders read it. */
	public String getVendorAddress() throws DataException { return config("VendorAddress"); }
}
