/*
 * Maps a Vendor record onto typed columns and exposes them as string and boolean properties. The
 * constructor flags the object as a list object and builds its columns. initFields gives each
 * column two names, such as AlternatePhone and AltPhone, and registers the columns after the list
 * header's columns. Getters read a column's current value, and setters record a change, so a
 * caller fills the object first, for example with load as VendorSearch does.
 */
package IxveZo;

/**
 * The Vendor component (VendorQuery as its helpers name it): names, contact data, addresses
 * (VendorAddress, ShipAddress), type, terms, credit limit, 1099 data, notes and the balance.
 */
class VendorQuery extends EntityBase {
	private BoundedStringField name, company, phone, altPhone, fax, email, contact, altContact, nameOnCheck, accountNumber, notes, taxIdentity;
	private DecimalColumn creditLimit, balance;
	private RefField vendorType, terms;
	private BooleanColumn active, eligibleFor1099;
	private AggregateField billAddress;

	VendorQuery() {
		super(null);
		// Set before initFields runs, so it is already in place while the columns are built.
		listObject = true;
		initFields();
	}

	@Override
	String getTypeName() {
		return "Vendor";
	}

	@Override
	protected void initFields() {
		// listHeader must return at least four columns, because setColumns reads h[0] to h[3];
		// those columns are registered before every vendor column.
		ColumnField[] h = listHeader();
		name = new BoundedStringField(this, "", "Name", "Name", 0, 1, 2, 41);
		active = new BooleanColumn(this, 0, "IsActive", "IsActive", 1, 1, 2);
		company = new BoundedStringField(this, "", "Company", "CompanyName", 1, 1, 2, 41);
		// Salutation, the other name parts, ShipAddress, Cc, SalesTaxCountry and Currency live
		// only in locals: they join the columns, but no accessor of this class reads or sets them.
		BoundedStringField salutation = new BoundedStringField(this, "", "Salutation", "Salutation", 1, 1, 2, 15);
		BoundedStringField firstName = new BoundedStringField(this, "", "FirstName", "FirstName", 1, 1, 2, 25);
		BoundedStringField middleName = new BoundedStringField(this, "", "MiddleInitial", "MiddleName", 1, 1, 2, 5);
		BoundedStringField lastName = new BoundedStringField(this, "", "LastName", "LastName", 1, 1, 2, 25);
		// This field is named BillAddress here but is bound to VendorAddress, and both
		// getBillAddress and getVendorAddress read it.
		billAddress = new AggregateField(this, "BillAddress", "VendorAddress", 1, 1, 2);
		AggregateField shipAddress = new AggregateField(this, "ShipAddress", "ShipAddress", 1, 1, 2);
		phone = new BoundedStringField(this, "", "Phone", "Phone", 1, 1, 2, 21);
		altPhone = new BoundedStringField(this, "", "AlternatePhone", "AltPhone", 1, 1, 2, 21);
		fax = new BoundedStringField(this, "", "Fax", "Fax", 1, 1, 2, 21);
		email = new BoundedStringField(this, "", "Email", "Email", 1, 1, 2, 1023);
		BoundedStringField cc = new BoundedStringField(this, "", "Cc", "Cc", 1, 1, 2, 1023);
		contact = new BoundedStringField(this, "", "Contact", "Contact", 1, 1, 2, 41);
		altContact = new BoundedStringField(this, "", "AlternateContact", "AltContact", 1, 1, 2, 41);
		nameOnCheck = new BoundedStringField(this, "", "NameOnCheck", "NameOnCheck", 1, 1, 2, 41);
		accountNumber = new BoundedStringField(this, "", "AccountNumber", "AccountNumber", 1, 1, 2, 99);
		notes = new BoundedStringField(this, "", "Notes", "Notes", 1, 1, 2, 4095);
		vendorType = new RefField(this, "", "VendorType", "VendorTypeRef", 1, 1, 2);
		terms = new RefField(this, "", "Terms", "TermsRef", 1, 1, 2);
		creditLimit = new DecimalColumn(this, "", "CreditLimit", "CreditLimit", 1, 1, 2);
		taxIdentity = new BoundedStringField(this, "", "TaxIdentity", "VendorTaxIdent", 1, 1, 2, 15);
		eligibleFor1099 = new BooleanColumn(this, 0, "EligibleFor1099", "IsVendorEligibleFor1099", 1, 1, 2);
		// Balance gets different numeric settings from the editable columns, and it has a getter
		// but no setter.
		balance = new DecimalColumn(this, "", "Balance", "Balance", 2, 2, 0);
		BoundedStringField salesTaxCountry = new BoundedStringField(this, "", "SalesTaxCountry", "SalesTaxCountry", 1, 1, 2);
		RefField currency = new RefField(this, "", "Currency", "CurrencyRef", 1, 2, 2);
		setColumns(h[0], h[1], h[2], h[3], name, active, company, salutation, firstName, middleName, lastName, billAddress, shipAddress, phone, altPhone, fax,
				email, cc, contact, altContact, nameOnCheck, accountNumber, notes, vendorType, terms, creditLimit, taxIdentity, eligibleFor1099, balance,
				salesTaxCountry, currency);
	}

	public String getName() { return name.getValue(); }
	public void setName(String v) { name.setModifiedValue(v); }
	public String getCompany() { return company.getValue(); }
	public void setCompany(String v) { company.setModifiedValue(v); }
	public String getPhone() { return phone.getValue(); }
	public void setPhone(String v) { phone.setModifiedValue(v); }
	public String getAlternatePhone() { return altPhone.getValue(); }
	public void setAlternatePhone(String v) { altPhone.setModifiedValue(v); }
	public String getFax() { return fax.getValue(); }
	public void setFax(String v) { fax.setModifiedValue(v); }
	public String getEmail() { return email.getValue(); }
	public void setEmail(String v) { email.setModifiedValue(v); }
	public String getContact() { return contact.getValue(); }
	public void setContact(String v) { contact.setModifiedValue(v); }
	public String getAlternateContact() { return altContact.getValue(); }
	public void setAlternateContact(String v) { altContact.setModifiedValue(v); }
	public String getNameOnCheck() { return nameOnCheck.getValue(); }
	public void setNameOnCheck(String v) { nameOnCheck.setModifiedValue(v); }
	public String getAccountNumber() { return accountNumber.getValue(); }
	public void setAccountNumber(String v) { accountNumber.setModifiedValue(v); }
	public String getNotes() { return notes.getValue(); }
	public void setNotes(String v) { notes.setModifiedValue(v); }
	public String getTaxIdentity() { return taxIdentity.getValue(); }
	public void setTaxIdentity(String v) { taxIdentity.setModifiedValue(v); }
	public String getCreditLimit() { return creditLimit.getValue(); }
	public void setCreditLimit(String v) { creditLimit.setModifiedValue(v); }
	/**
	 * Each RefField is reached in two ways: by full name (getVendorType, getTerms) or by list id
	 * (getTypeId, getTermsId), and both ways act on the same reference field.
	 */
	public String getVendorType() { return vendorType.getFullName(); }
	public void setVendorType(String v) { vendorType.setFullName(v); }
	public String getTypeId() { return vendorType.getListId(); }
	public void setTypeId(String v) { vendorType.setListId(v); }
	public String getTerms() { return terms.getFullName(); }
	public void setTerms(String v) { terms.setFullName(v); }
	public String getTermsId() { return terms.getListId(); }
	public void setTermsId(String v) { terms.setListId(v); }
	public String getBillAddress() { return billAddress.getText(); }
	/**
	 * The string setters call setModifiedValue, but the address aggregate gets setText followed by
	 * an explicit setChanged(true).
	 */
	public void setBillAddress(String v) { billAddress.setText(v); billAddress.setChanged(true); }
	public String getBalance() { return balance.getValue(); }
	/** The vendor's own address (VendorAddress), which purchase orders may ship to. */
	public String getVendorAddress() { return billAddress.getText(); }
	/**
	 * Booleans are read and written with isTrue and setBoolean, not as strings.
	 */
	public boolean isActive() { return active.isTrue(); }
	public void setActive(boolean v) { active.setBoolean(v); }
	public boolean isEligibleFor1099() { return eligibleFor1099.isTrue(); }
	public void setEligibleFor1099(boolean v) { eligibleFor1099.setBoolean(v); }
}
