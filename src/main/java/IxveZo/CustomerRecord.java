/*
 * Widens CustomerQuery's customer into the full record by rebuilding the column list in an
 * overriding initFields. The parent's header columns and its name, full name and address fields
 * are reused by position, the other fields are created here, and setColumns is called again with
 * all of them. Each property is a getter and setter pair over one field: plain fields through
 * getValue and setModifiedValue, references through their full name or list id, addresses through
 * their aggregate text, and the credit card through CreditCardInfo.
 */
package IxveZo;

/**
 * The Customer component as the customer helper uses it (CustomerQuery with all the fields of a
 * customer or job): names, contact data, class, parent, type, terms, sales rep, tax, price level,
 * addresses and ship-to addresses, the credit card (CreditCardInfo), job data, notes and additional
 * notes, and the balances QuickBooks computes. Here setName sets the name rather than reading the
 * customer of that name.
 */
class CustomerRecord extends CustomerQuery {
	/**
	 * These fields must have no initializers. The CustomerQuery constructor runs initFields before
	 * this class's field initializers, so an initializer here would overwrite what initFields
	 * stored. The fields name, billAddress and shipAddress hide the parent's private fields of the
	 * same names, but they are set to the same objects.
	 */
	private BoundedStringField name, accountNumber, company, contact, altContact, phone, altPhone, fax, email, resaleNumber, notes;
	private DecimalColumn creditLimit, balance;
	private RefField customerType, salesRep, parent, taxCode, taxItem, terms;
	private BooleanColumn active;
	private AggregateField billAddress, shipAddress;
	/**
	 * Holds the same CreditCardInfo object that initFields places among the columns, so the credit
	 * card accessors read and change that column.
	 */
	private CreditCardInfo creditCard;

	/** An additional note: AdditionalNotes (Add), AdditionalNotesMod (with its NoteID), AdditionalNotesRet (with its Date). */
	static final class Note extends BaseElement {
		/**
		 * init names the element AdditionalNotes; the list built in initFields carries the Ret and
		 * Mod names alongside it.
		 */
		Note() {
			init("AdditionalNotes", 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			// These columns are created with a null owner, unlike the record's own fields, and are
			// kept in the order NoteID, Date, Note.
			columns = new Column[] { new BoundedStringField(null, "", "NoteID", "NoteID", 2, 0, 0), new BoundedStringField(null, "", "Date", "Date", 2, 2, 0),
					new BoundedStringField(null, "", "Note", "Note", 0, 0, 2, 4095) };
			// Taking the count from the array keeps it correct when a column is added or removed.
			columnCount = columns.length;
		}
	}

	@Override
	protected void initFields() {
		// This must run first so that columns holds the parent's list. Indices 0 to 3 are the
		// listHeader columns, 4 is the name, 5 the full name, and 6 and 7 the billing and shipping
		// addresses. The casts below depend on that order in CustomerQuery.initFields.
		super.initFields();
		// Keeps a reference to the parent's column array before setColumns is called again below.
		ColumnField[] q = columns;
		name = (BoundedStringField) q[4];
		billAddress = (AggregateField) q[6];
		shipAddress = (AggregateField) q[7];
		active = new BooleanColumn(this, 0, "IsActive", "IsActive", 1, 1, 2);
		RefField classRef = new RefField(this, "", "Class", "ClassRef", 1, 1, 2);
		parent = new RefField(this, "", "Parent", "ParentRef", 1, 1, 2);
		company = new BoundedStringField(this, "", "CompanyName", "CompanyName", 1, 1, 2, 41);
		BoundedStringField salutation = new BoundedStringField(this, "", "Salutation", "Salutation", 1, 1, 2, 15);
		BoundedStringField firstName = new BoundedStringField(this, "", "FirstName", "FirstName", 1, 1, 2, 25);
		BoundedStringField middleName = new BoundedStringField(this, "", "MiddleInitial", "MiddleName", 1, 1, 2, 5);
		BoundedStringField lastName = new BoundedStringField(this, "", "LastName", "LastName", 1, 1, 2, 25);
		// Ship-to addresses and additional notes are lists of child elements. Each ChildListField
		// is given a constructor reference (ShipToAddress::new, Note::new) that it uses to create
		// its entries.
		ChildListField shipTo = new ChildListField(this, "ShipToAddress", "ShipToAddress", "ShipToAddress", "ShipToAddress", 1, 1, 2, ShipToAddress::new);
		BoundedStringField printAs = new BoundedStringField(this, "", "PrintAs", "PrintAs", 1, 1, 2, 41);
		phone = new BoundedStringField(this, "", "Phone", "Phone", 1, 1, 2, 21);
		altPhone = new BoundedStringField(this, "", "AltPhone", "AltPhone", 1, 1, 2, 21);
		fax = new BoundedStringField(this, "", "Fax", "Fax", 1, 1, 2, 21);
		email = new BoundedStringField(this, "", "Email", "Email", 1, 1, 2, 1023);
		BoundedStringField cc = new BoundedStringField(this, "", "Cc", "Cc", 1, 1, 2, 1023);
		contact = new BoundedStringField(this, "", "Contact", "Contact", 1, 1, 2, 41);
		altContact = new BoundedStringField(this, "", "AltContact", "AltContact", 1, 1, 2, 41);
		customerType = new RefField(this, "", "CustomerType", "CustomerTypeRef", 1, 1, 2);
		terms = new RefField(this, "", "Terms", "TermsRef", 1, 1, 2);
		salesRep = new RefField(this, "", "SalesRep", "SalesRepRef", 1, 1, 2);
		// The names cross over here: the column named NonInclusiveBalance maps to the Balance
		// element, and the column named Balance maps to TotalBalance.
		balance = new DecimalColumn(this, "", "NonInclusiveBalance", "Balance", 2, 2, 0);
		DecimalColumn totalBalance = new DecimalColumn(this, "", "Balance", "TotalBalance", 2, 2, 0);
		taxCode = new RefField(this, "", "TaxCode", "SalesTaxCodeRef", 1, 1, 2);
		taxItem = new RefField(this, "", "TaxItem", "ItemSalesTaxRef", 1, 1, 2);
		BoundedStringField salesTaxCountry = new BoundedStringField(this, "", "SalesTaxCountry", "SalesTaxCountry", 1, 1, 2);
		resaleNumber = new BoundedStringField(this, "", "ResaleNumber", "ResaleNumber", 1, 1, 2, 15);
		accountNumber = new BoundedStringField(this, "", "AccountNumber", "AccountNumber", 1, 1, 2, 99);
		creditLimit = new DecimalColumn(this, "", "CreditLimit", "CreditLimit", 1, 1, 2);
		RefField paymentMethod = new RefField(this, "", "PreferredPaymentMethod", "PreferredPaymentMethodRef", 1, 1, 2);
		creditCard = new CreditCardInfo();
		BoundedStringField jobStatus = new BoundedStringField(this, "", "JobStatus", "JobStatus", 1, 1, 2);
		DateField jobStart = new DateField(this, "", "JobStartDate", "JobStartDate", 1, 1, 2);
		DateField jobProjectedEnd = new DateField(this, "", "JobProjectedEndDate", "JobProjectedEndDate", 1, 1, 2);
		DateField jobEnd = new DateField(this, "", "JobEndDate", "JobEndDate", 1, 1, 2);
		BoundedStringField jobDesc = new BoundedStringField(this, "", "JobDescription", "JobDesc", 1, 1, 2, 99);
		RefField jobType = new RefField(this, "", "JobType", "JobTypeRef", 1, 1, 2);
		notes = new BoundedStringField(this, "", "Notes", "Notes", 1, 1, 2, 4095);
		ChildListField additionalNotes = new ChildListField(this, "AdditionalNotes", "AdditionalNotes", "AdditionalNotesRet", "AdditionalNotesMod", 1, 1, 2,
				Note::new);
		BoundedStringField deliveryMethod = new BoundedStringField(this, "", "PreferredDeliveryMethod", "PreferredDeliveryMethod", 1, 1, 2);
		RefField priceLevel = new RefField(this, "", "PriceLevel", "PriceLevelRef", 1, 1, 2);
		RefField currency = new RefField(this, "", "Currency", "CurrencyRef", 1, 2, 2);
		BoundedStringField sublevel = new BoundedStringField(this, "", "Sublevel", "Sublevel", 2, 2, 0);
		// This call sets the record's column order. The header, name and full name keep their
		// first positions. Active, class, parent and sublevel follow directly after the full name,
		// and the addresses move behind the personal name fields.
		setColumns(q[0], q[1], q[2], q[3], name, q[5], active, classRef, parent, sublevel, company, salutation, firstName, middleName, lastName, billAddress,
				shipAddress, shipTo, printAs, phone, altPhone, fax, email, cc, contact, altContact, customerType, terms, salesRep, balance, totalBalance, taxCode,
				taxItem, salesTaxCountry, resaleNumber, accountNumber, creditLimit, paymentMethod, creditCard, jobStatus, jobStart, jobProjectedEnd, jobEnd, jobDesc,
				jobType, notes, additionalNotes, deliveryMethod, priceLevel, currency);
	}

	/**
	 * Because name holds the same object that the parent filled, the parent's getName reads the
	 * value stored here.
	 */
	@Override
	public void setName(String v) { name.setModifiedValue(v); }
	/**
	 * All the plain string and decimal properties follow this pattern: the getter reads getValue
	 * and the setter writes setModifiedValue on the same field.
	 */
	public String getAccountNumber() { return accountNumber.getValue(); }
	public void setAccountNumber(String v) { accountNumber.setModifiedValue(v); }
	public String getCompanyName() { return company.getValue(); }
	public void setCompanyName(String v) { company.setModifiedValue(v); }
	public String getContact() { return contact.getValue(); }
	public void setContact(String v) { contact.setModifiedValue(v); }
	public String getAltContact() { return altContact.getValue(); }
	public void setAltContact(String v) { altContact.setModifiedValue(v); }
	public String getPhone() { return phone.getValue(); }
	public void setPhone(String v) { phone.setModifiedValue(v); }
	public String getAltPhone() { return altPhone.getValue(); }
	public void setAltPhone(String v) { altPhone.setModifiedValue(v); }
	public String getFax() { return fax.getValue(); }
	public void setFax(String v) { fax.setModifiedValue(v); }
	public String getEmail() { return email.getValue(); }
	public void setEmail(String v) { email.setModifiedValue(v); }
	public String getResaleNumber() { return resaleNumber.getValue(); }
	public void setResaleNumber(String v) { resaleNumber.setModifiedValue(v); }
	public String getNotes() { return notes.getValue(); }
	public void setNotes(String v) { notes.setModifiedValue(v); }
	/**
	 * The credit limit is a decimal column, but it is read and written as a string, like the text
	 * fields.
	 */
	public String getCreditLimit() { return creditLimit.getValue(); }
	public void setCreditLimit(String v) { creditLimit.setModifiedValue(v); }
	/**
	 * Reference properties come in pairs. The Name form goes through the reference's full name and
	 * the Id form through its list id; this holds for customer type, sales rep, parent, tax code,
	 * tax item and terms.
	 */
	public String getCustomerTypeName() { return customerType.getFullName(); }
	public void setCustomerTypeName(String v) { customerType.setFullName(v); }
	public String getCustomerTypeId() { return customerType.getListId(); }
	public void setCustomerTypeId(String v) { customerType.setListId(v); }
	public String getSalesRepName() { return salesRep.getFullName(); }
	public void setSalesRepName(String v) { salesRep.setFullName(v); }
	public String getSalesRepId() { return salesRep.getListId(); }
	public void setSalesRepId(String v) { salesRep.setListId(v); }
	public String getParentName() { return parent.getFullName(); }
	public void setParentName(String v) { parent.setFullName(v); }
	public String getParentId() { return parent.getListId(); }
	public void setParentId(String v) { parent.setListId(v); }
	public String getTaxCodeName() { return taxCode.getFullName(); }
	public void setTaxCodeName(String v) { taxCode.setFullName(v); }
	public String getTaxCodeId() { return taxCode.getListId(); }
	public void setTaxCodeId(String v) { taxCode.setListId(v); }
	public String getTaxItemName() { return taxItem.getFullName(); }
	public void setTaxItemName(String v) { taxItem.setFullName(v); }
	public String getTaxItemId() { return taxItem.getListId(); }
	public void setTaxItemId(String v) { taxItem.setListId(v); }
	public String getTermsName() { return terms.getFullName(); }
	public void setTermsName(String v) { terms.setFullName(v); }
	public String getTermsId() { return terms.getListId(); }
	public void setTermsId(String v) { terms.setListId(v); }
	/**
	 * The address aggregates are the same objects as the parent's billAddress and shipAddress, so
	 * CustomerQuery.getBillAddress returns this same text.
	 */
	public String getBillingAddress() { return billAddress.getText(); }
	/**
	 * setChanged(true) follows setText, so the aggregate is flagged as changed whether or not the
	 * text differs. CustomerSearch.addresses compares the values first so that it does not set
	 * this flag when nothing changed.
	 */
	public void setBillingAddress(String v) { billAddress.setText(v); billAddress.setChanged(true); }
	public String getShippingAddress() { return shipAddress.getText(); }
	public void setShippingAddress(String v) { shipAddress.setText(v); shipAddress.setChanged(true); }
	public boolean isActive() { return active.isTrue(); }
	public void setActive(boolean v) { active.setBoolean(v); }
	/** The balance with the sub-customers' (TotalBalance); NonInclusiveBalance is the customer's own. */
	public String getBalance() { return config("Balance"); }
	/** The QBXML version the customer is read and written in. */
	public String getXmlVersion() { return getQbxmlVersion(); }

	// --- the credit card (the CreditCardInfo aggregate)
	public String getCreditCardNumber() { return creditCard.getCreditCardNumber(); }
	/**
	 * The credit card properties pass straight through to the CreditCardInfo aggregate; the
	 * expiration month and year are ints, the other properties strings.
	 */
	public void setCreditCardNumber(String v) { creditCard.setCreditCardNumber(v); }
	public int getCreditCardExpMonth() { return creditCard.getExpirationMonth(); }
	public void setCreditCardExpMonth(int v) { creditCard.setExpirationMonth(v); }
	public int getCreditCardExpYear() { return creditCard.getExpirationYear(); }
	public void setCreditCardExpYear(int v) { creditCard.setExpirationYear(v); }
	public String getCreditCardNameOnCard() { return creditCard.getNameOnCard(); }
	public void setCreditCardNameOnCard(String v) { creditCard.setNameOnCard(v); }
	public String getCreditCardAddress() { return creditCard.getCreditCardAddress(); }
	public void setCreditCardAddress(String v) { creditCard.setCreditCardAddress(v); }
	public String getCreditCardPostalCode() { return creditCard.getPostalCode(); }
	public void setCreditCardPostalCode(String v) { creditCard.setPostalCode(v); }
}
