/*
 * Copies request parameters onto a customer record and turns the loaded record back into output
 * rows. `buildInputXml` and `outputSpec` describe the accepted inputs and the produced outputs.
 * The `apply*` methods fill the record: plain fields go through setters or `config("Key=value")`
 * strings, while notes and ship-to addresses are rebuilt as a count plus indexed XML fragments,
 * with add or update behaviour chosen by `getValueMode()`. On output, `writeOutputRows` emits one
 * row per customer, or one row per ship-to address or note when `outputitem` asks for it. Every
 * row is filled by `writeCustomerFields`. Those indexed fragments are read back with
 * `extractXmlTag`, so the input and output sides share the same config key layout.
 */
package IxveZo;

import java.util.Vector;

/**
 * Helpers called here without qualification, such as `getValueMode`, `formatDate`,
 * `buildInputAddressXml`, `parseAddressFields` and `readCustomFields`, are not declared in this
 * class and so come from `QbRequestBase` or its ancestors.
 */
public class CustomerXmlHandler extends QbRequestBase {

/**
 * Static description of every output name with a short explanation. The trailing terms splice in
 * the shared credit card, job, billing and shipping address and custom field fragments, so those
 * outputs are listed once in the base and reused here.
 */
public static String outputSpec =
	"<output name=accountnumber                 desc='The account number of the customer.'/>" +
	"<output name=id                          desc='The unique identifier for this customer.'/>" +
	"<output name=name                        desc='The name of the customer.'/>" +
	"<output name=fullname                    desc='The full name of the customer, including parents in the form Parent:Customer.'/>" +
	"<output name=firstname                   desc='The first name of the customer.'/>" +
	"<output name=middleinitial               desc='The middle initial of the customer.'/>" +
	"<output name=salutation                  desc='A salutation, such as Mr., Mrs., etc.'/>" +
	"<output name=lastname                    desc='The last name of the customer.'/>" +
	"<output name=company                     desc='The name of the company for the customer.'/>" +
	"<output name=contact                     desc='The name of the main contact person for the customer.'/>" +
	"<output name=alternatecontact            desc='The name of an alternate contact person for the customer.'/>" +
	"<output name=printas                     desc='The name print on check. This field only works for QuickBooks Online.'/>" +
	"<output name=phone                       desc='The main telephone number for the customer.'/>" +
	"<output name=fax                         desc='The Fax number for the customer.'/>" +
	"<output name=alternatephone              desc='The alternate telephone number for the customer.'/>" +
	"<output name=email                       desc='The email address for communicating with the customer.'/>" +
	"<output name=cc                          desc='A cc email associated with the customer.'/>" +
	"<output name=classid                     desc='A reference to the class of a customer.'/>" +
	"<output name=classref                    desc='A reference to the class of a customer.'/>" +
	"<output name=notes                       desc='Notes on this customer.'/>" +
	"<output name=notesaggregate              desc='AdditionalNotesAggregate for this customer.'/>" +
	"<output name=preferreddeliverymethod     desc='The preferred delivery method of the customer.'/>" +
	"<output name=sublevel                    desc='The number of ancestors this Customer has.'/>" +
	"<output name=editsequence                desc='An identifier for this copy of the object, used for versioning.'/>" +
	"<output name=balance                     desc='The balance owned by this customer including sub-customers.'/>" +
	"<output name=customerbalance             desc='The balance of the Customer, not including sub-customers.'/>" +
	"<output name=parentname                  desc='This is a reference to a parent Customer.'/>" +
	"<output name=parentid                    desc='This is a reference to a parent Customer.'/>" +
	"<output name=preferredpaymentmethodname  desc='This is a reference to the preferred payment method for the Customer.'/>" +
	"<output name=preferredpaymentmethodid    desc='This is a reference to the preferred payment method for the Customer.'/>" +
	"<output name=resalenumber                desc='The resale number of the Customer, if he/she has one.'/>" +
	"<output name=salesrep                    desc='A reference to a sales rep for the Customer.'/>" +
	"<output name=salesrepid                  desc='A reference to a sales rep for the Customer.'/>" +
	"<output name=isactive                    desc='Whether or not entity is active.'/>" +
	"<output name=currencyname                desc='The name of the type of currency being used.'/>" +
	"<output name=currencyid                  desc='The unique id of the type of currency being used.'/>" +
	"<output name=terms                       desc='A reference to terms of payment for this Customer. A typical example might be \"2% 10 Net 60\", i.e.'/>" +
	"<output name=termsid                     desc='A reference to terms of payment for this Customer.'/>" +
	"<output name=taxcode                     desc='This is a reference to a sales tax code predefined within QuickBooks.'/>" +
	"<output name=taxcodeid                   desc='This is a reference to a sales tax code predefined within QuickBooks.'/>" +
	"<output name=taxitem                     desc='A sales tax item refers to a single sales tax that is collected at a specified rate and paid to a single agency.'/>" +
	"<output name=taxitemid                   desc='A sales tax item refers to a single sales tax that is collected at a specified rate and paid to a single agency.'/>" +
	"<output name=salestaxcountry             desc='Identifies the country collecting applicable sales taxes. Only available in international editons of QuickBooks.'/>" +
	"<output name=pricelevel                  desc='Reference to a price level for the customer.'/>" +
	"<output name=pricelevelid                desc='Reference to a price level for the customer.'/>" +
	"<output name=creditlimit                 desc='The credit limit for this customer.'/>" +
	"<output name=type                        desc='CustomerType refers to a predefined customer type within QuickBooks.'/>" +
	"<output name=typeid                      desc='CustomerType refers to a predefined customer type within QuickBooks.'/>" +
	"<output name=timecreated                 desc='The time the customer was created.'/>" +
	"<output name=timemodified                desc='The time the customer was modified.'/>" +
	creditCardOutputParams + jobOutputParams +
	buildOutputAddressXml("billing", "Customer", "billing ") +
	buildOutputAddressXml("shipping", "Customer", "shipping ") + customFieldOutputParams;

// -------------------------------------------- input xml spec ------------------------------ //
	
	protected String buildInputXml() {		
		// The `#`-suffixed ship-to inputs are the repeated entries that `applyShipToAddresses` and
		// `buildShipToXml` read by index through `getCount` and `getIndexedParam`.
		// `shiptobehavior#` is appended only when `getValueMode()` is 1, the mode in which those
		// behaviours are processed; in every other mode the conditional adds an empty string.
		String s= 
		"<input name=accountnumber             desc='The account number of the customer.'/>" +
		"<input name=firstname                 desc='The first name of the customer.'/>" +
		"<input name=lastname                  desc='The last name of the customer.'/>" +
		"<input name=salutation                desc='A salutation, such as Mr., Mrs., etc.'/>" +
		"<input name=middleinitial             desc='A middle initial.'/>" +
		"<input name=company                   desc='The name of the company.'/>" +
		"<input name=contact                   desc='The name of the main contact person for the customer.'/>" +
		"<input name=alternatecontact          desc='The name of an alternate contact person for the customer.'/>" +
		"<input name=printas                   desc='The name print on check. This field only works for QuickBooks Online.'/>" +
		"<input name=phone                     desc='The main telephone number for the customer.'/>" +
		"<input name=fax                       desc='The Fax number number for the customer.'/>" +
		"<input name=alternatephone            desc='The alternate telephone number for the customer.'/>" +
		"<input name=cc                        desc='The email address for communicating with the customer.'/>" +
		"<input name=classname                 desc='A reference to the class of a customer.'/>" +
		"<input name=classid                   desc='A reference to the class of a customer.'/>" +
		"<input name=email                     desc='A cc email associated witht he customer.'/>" +
		"<input name=isactive                  desc='Boolean indicating whether or not entity is active.'/>" +
		"<input name=resalenumber              desc='The resale number of the Customer, if he/she has one.'/>" +
		"<input name=salesrep              desc='A reference to a sales rep for the Customer.'/>" +
		"<input name=salesrepid                desc='A reference to a sales rep for the Customer.'/>" +
		"<input name=parentname                desc='This is a reference to a parent Customer.'/>" +
		"<input name=parentid                  desc='This is a reference to a parent Customer.'/>" +
		"<input name=currencyname              desc='The name of the type of currency being used.'/>" +
		"<input name=currencyid                desc='The unique id of the type of currency being used.'/>" +
		"<input name=terms                     desc='A reference to terms of payment for this Customer. A typical example might be \"2% 10 Net 60\", i.e.'/>" +
		"<input name=termsid                   desc='A reference to terms of payment for this Customer.'/>" +
		"<input name=taxcode                   desc='This is a reference to a sales tax code predefined within QuickBooks.'/>" +
		"<input name=taxcodeid                 desc='This is a reference to a sales tax code predefined within QuickBooks.'/>" +
		"<input name=taxitem                   desc='A sales tax item refers to a single sales tax that is collected at a specified rate and paid to a single agency.'/>" +
		"<input name=taxitemid                 desc='A sales tax item refers to a single sales tax that is collected at a specified rate and paid to a single agency.'/>" +
		"<input name=salestaxcountry           desc='Identifies the country collecting applicable sales taxes. Only available in international editons of QuickBooks.'/>" +
		"<input name=pricelevel                desc='Reference to a price level for the customer.'/>" +
		"<input name=pricelevelid              desc='Reference to a price level for the customer.'/>" +
		"<input name=creditlimit               desc='The credit limit for this customer. If it is equal to 0, there is no credit limit.'/>" +
		"<input name=type                      desc='CustomerType refers to a predefined customer type within QuickBooks. Typical customer types, if defined, might be \"Commercial\", \"Residential\", etc.'/>" +
		"<input name=typeid                    desc='CustomerType refers to a predefined customer type within QuickBooks.'/>" +
		"<input name=notes                     desc='Notes on this customer.'/>" +
		"<input name=notesaggregate            desc='AdditionalNotesAggregate for this customer.'/>" +
		"<input name=preferreddeliverymethod   desc='The customers preferred delivery method. Enter Email, Fax, or None.'/>" +
		"<input name=preferredpaymentmethodname desc='This is a reference to the preferred payment method for the Customer.'/>" +
		"<input name=preferredpaymentmethodid   desc='This is a reference to the preferred payment method for the Customer.'/>" +
		creditCardInputParams + jobInputParams +

		buildInputAddressXml("billing", "Customer", "billing ") +
		buildInputAddressXml("shipping", "Customer", "shipping ") +
		"<input name=shiptoname#               desc='Name of the shipping address in QuickBooks.'/>" +
		"<input name=shiptoaddr1#              desc='First line of the shipping address.'/>" +
		"<input name=shiptoaddr2#              desc='Second line of the shipping address.'/>" +
		"<input name=shiptoaddr3#              desc='Third line of the shipping address.'/>" +
		"<input name=shiptoaddr4#              desc='Forth line of the shipping address.'/>" +
		"<input name=shiptoaddr5#              desc='Fifth line of the shipping address.'/>" +
		"<input name=shiptocity#               desc='City name for the shipping address of the customer.'/>" +
		"<input name=shiptostate#              desc='State name for the shipping address of the customer.'/>" +
		"<input name=shiptopostalcode#         desc='Postal code for the shipping address of the customer.'/>" +
		"<input name=shiptocountry#            desc='Country for the shipping address of the customer.'/>" +
		"<input name=shiptonote#               desc='Note for the shipping address of the customer.'/>" +
		"<input name=shiptodefaultshipto#      desc='Boolean indicating if this shipping address is the default shipping address for the customer.'/>" +
		(getValueMode() == 1 ? 
		"<input name=shiptobehavior#  desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "");
		// The spec is rebuilt on every call rather than cached, because its last entry depends on
		// the current value mode.
		return s;
	}

// -------------------------------------------- input xml ----------------------------------- //
	
	protected void applyInputFields(RequestParams req, CustomerRecord cust)
		throws QbException {
		// Failures from the setters, date formatting and number parsing below, including the
		// explicit notes check, are rethrown to the caller wrapped as `InvalidParamException`.
		try {
			// Stays false unless `simplifyaggregates` is present and non-empty. A value that
			// `toBoolean` cannot read also falls back to false.
			boolean simplify = false;		
			if (!StringUtil.isNullOrEmpty(req.getParam("simplifyaggregates")))
				simplify = StringUtil.toBoolean(req.getParam("simplifyaggregates"), false);			
			
			// Text fields use a null test, not an emptiness test. An absent parameter leaves the
			// field untouched, while an empty string is still passed on and overwrites it.
			if (req.getParam("accountnumber") != null)	
				cust.setAccountNumber(req.getParam("accountnumber"));
			
			if (req.getParam("name") != null)	
				cust.setName(req.getParam("name"));
			if (req.getParam("company") != null)
				cust.setCompanyName(req.getParam("company"));
			if (req.getParam("contact") != null)
				cust.setContact(req.getParam("contact"));
			// Fields without a dedicated setter are set through `config` with a `Key=value` string
			// built by plain concatenation, so the value is passed exactly as received.
			if (req.getParam("firstname") != null)
				cust.config("FirstName=" + req.getParam("firstname"));
			if (req.getParam("lastname") != null)
				cust.config("LastName=" + req.getParam("lastname")); 
			if (req.getParam("salutation") != null)
				cust.config("Salutation=" + req.getParam("salutation"));
			if (req.getParam("middleinitial") != null)
				cust.config("MiddleInitial=" + req.getParam("middleinitial")); 
			if (req.getParam("alternatecontact") != null)
				cust.setAltContact(req.getParam("alternatecontact"));
			if (req.getParam("printas") != null)
				cust.config("PrintAs=" + req.getParam("printas")); 			
			if (req.getParam("phone") != null)
				cust.setPhone(req.getParam("phone"));
			if (req.getParam("alternatephone") != null)
				cust.setAltPhone(req.getParam("alternatephone"));
			if (req.getParam("fax") != null)
				cust.setFax(req.getParam("fax"));			
			if (req.getParam("email") != null)
				cust.setEmail(req.getParam("email"));
			if (req.getParam("cc") != null)
				cust.config("Cc=" + req.getParam("cc"));
			if (req.getParam("classid") != null)
				cust.config("ClassId=" + req.getParam("classid"));
			if (req.getParam("classname") != null)
				cust.config("ClassName=" + req.getParam("classname"));
			if (req.getParam("creditlimit") != null)
				cust.setCreditLimit(req.getParam("creditlimit"));
			if (req.getParam("type") != null)
				cust.setCustomerTypeName(req.getParam("type"));
			if (req.getParam("typeid") != null)
				cust.setCustomerTypeId(req.getParam("typeid"));
			if (req.getParam("resalenumber") != null)
				cust.setResaleNumber(req.getParam("resalenumber"));
			if (req.getParam("salesrep") != null)
				cust.setSalesRepName(req.getParam("salesrep"));
			if (req.getParam("salesrepid") != null)
				cust.setSalesRepId(req.getParam("salesrepid"));
			if (req.getParam("parentname") != null)
				cust.setParentName(req.getParam("parentname"));
			if (req.getParam("parentid") != null)
				cust.setParentId(req.getParam("parentid"));
			if (req.getParam("taxcode") != null)
				cust.setTaxCodeName(req.getParam("taxcode"));
			if (req.getParam("taxcodeid") != null)
				cust.setTaxCodeId(req.getParam("taxcodeid"));
			if (req.getParam("taxitem") != null)
				cust.setTaxItemName(req.getParam("taxitem"));
			if (req.getParam("taxitemid") != null)
				cust.setTaxItemId(req.getParam("taxitemid"));
			if (req.getParam("salestaxcountry") != null)
				cust.config("SalesTaxCountry=" + req.getParam("salestaxcountry"));
			if (req.getParam("pricelevel") != null)
				cust.config("PriceLevelName=" + req.getParam("pricelevel"));
			if (req.getParam("pricelevelid") != null)
				cust.config("PriceLevelId=" + req.getParam("pricelevelid"));
			if (req.getParam("terms") != null)
				cust.setTermsName(req.getParam("terms"));
			if (req.getParam("termsid") != null)
				cust.setTermsId(req.getParam("termsid"));
			if (req.getParam("currencyname") != null)
				cust.config("CurrencyName=" + req.getParam("currencyname"));
			if (req.getParam("currencyid") != null)
				cust.config("CurrencyId=" + req.getParam("currencyid"));
			// Unlike the text fields, an empty `isactive` is skipped, so only a non-empty value
			// reaches `parseBool` and changes the active flag.
			if (!StringUtil.isNullOrEmpty(req.getParam("isactive")))
				cust.setActive(BoolParser.parseBool(req.getParam("isactive")));
			if (req.getParam("creditcard_address") != null)
				cust.setCreditCardAddress(req.getParam("creditcard_address"));
			// Expiry month and year are converted to int with `BoolParser.toInt`, and empty values
			// are skipped. A value that fails conversion surfaces through the catch at the end of
			// the method.
			if (!StringUtil.isNullOrEmpty(req.getParam("creditcard_expmonth")))
				cust.setCreditCardExpMonth(BoolParser.toInt(req.getParam("creditcard_expmonth")));
			if (!StringUtil.isNullOrEmpty(req.getParam("creditcard_expyear")))
				cust.setCreditCardExpYear(BoolParser.toInt(req.getParam("creditcard_expyear")));
			if (req.getParam("creditcard_nameoncard") != null)
				cust.setCreditCardNameOnCard(req.getParam("creditcard_nameoncard"));
			if (req.getParam("creditcard_number") != null)
				cust.setCreditCardNumber(req.getParam("creditcard_number"));
			if (req.getParam("creditcard_postalcode") != null)
				cust.setCreditCardPostalCode(req.getParam("creditcard_postalcode"));
			if (req.getParam("job_status") != null)
				cust.config("JobStatus=" + req.getParam("job_status"));
			// Job dates go through the inherited `formatDate` before being stored, so callers may
			// supply them in whatever form that helper accepts.
			if (req.getParam("job_startdate") != null)
				cust.config("JobStartDate=" + formatDate(req.getParam("job_startdate")));
			if (req.getParam("job_projectedenddate") != null)
				cust.config("JobProjectedEndDate=" + formatDate(req.getParam("job_projectedenddate")));
			if (req.getParam("job_enddate") != null)
				cust.config("JobEndDate=" + formatDate(req.getParam("job_enddate")));
			if (req.getParam("job_description") != null)
				cust.config("JobDescription=" + req.getParam("job_description"));
			if (req.getParam("jobtype") != null)
				cust.config("JobType=" + req.getParam("jobtype"));
			if (req.getParam("jobtypeid") != null)
				cust.config("JobTypeId=" + req.getParam("jobtypeid"));	
			// The older single Notes field is accepted only for low XML versions when aggregates
			// are not simplified; otherwise notes must go through `applyAdditionalNotes`.
			if (req.getParam("notes") != null) {
				// The version string is parsed with a default of 8.0. For example, "13.0" gives
				// 13.0, the test `13.0 < 12.0` is false, its negation is true, and the request is
				// rejected. An unparseable version counts as 8.0 and is allowed unless `simplify`
				// is set.
				if (simplify || !(StringUtil.toDouble(cust.getXmlVersion(), 8.0) < 12.0))
					throw new InvalidParamException("This Notes field may not be updated in QBXMLVersion 12.0 or higher. Please use the NotesAggregate field instead.");
				cust.setNotes(req.getParam("notes"));
			}
			if (req.getParam("preferreddeliverymethod") != null) {
				// The method name is matched case-insensitively and rewritten in canonical case,
				// so "EMAIL" is stored as "Email". Any value other than fax, email or none is
				// silently ignored.
				String s = req.getParam("preferreddeliverymethod").toLowerCase();
				if (s.equals("fax"))	
					cust.config("PreferredDeliveryMethod=Fax");
				else if (s.equals("email"))	
					cust.config("PreferredDeliveryMethod=Email");
				else if (s.equals("none"))	
					cust.config("PreferredDeliveryMethod=None");
			}
			if (req.getParam("preferredpaymentmethodname") != null)
				cust.config("PreferredPaymentMethodName=" + req.getParam("preferredpaymentmethodname"));
			if (req.getParam("preferredpaymentmethodid") != null)
				cust.config("PreferredPaymentMethodId=" + req.getParam("preferredpaymentmethodid"));	
			} catch (Exception e) {
			// Wraps everything, including the notes version error thrown above, so callers see one
			// exception type.
			throw new InvalidParamException(e);
		} 
	}
	
	/**
	 * Writes the repeated `note` inputs into the `AdditionalNotesAggregate` array on the record.
	 * `nc` is the number of notes already present, read from config with a default of 0.
	 * `addcount` counts notes appended in this call, so new entries go after existing ones.
	 */
	protected void applyAdditionalNotes(RequestParams req, CustomerRecord cust)
		throws QbException {
		try {			
			int max = req.getCount("note");
			int nc = StringUtil.toInt(cust.config("AdditionalNotesCount"), 0);
			int addcount = 0;
		
			for (int i = 0; i < max; i++) {
				// value mode 0 = add, 1 = update
				if (getValueMode() == 0){
					cust.config("AdditionalNotesCount=" + (i+1));
					cust.config("AdditionalNotesAggregate[" + i + "]=<Note>" + StringUtil.xmlEncode(req.getIndexedParam("note", i)) + "</Note>");
				}				
				else if (getValueMode() == 1) {
					// In update mode each note may carry a behaviour and the index of the existing
					// note it targets.
					String behavior = req.getIndexedParam("notebehavior", i);
					String id = req.getIndexedParam("noteid", i);
					// An id that is missing, unparseable (read as -1) or outside 0..nc-1 forces
					// ADD, whatever behaviour was requested. For example, with nc = 3, an id of
					// "5" or "" becomes an add.
					if (StringUtil.toInt(id, -1) < 0 || (StringUtil.toInt(id, -1) > nc - 1)) 
						behavior = "ADD";
					
					if ("ADD".equals(behavior)) {
						// Appended notes take the next free index, and that index doubles as their
						// NoteID. With nc = 3 and two adds, the notes land at indices 3 and 4 with
						// ids "3" and "4", and the count ends at 5.
						id = "" + (nc + addcount);
						cust.config("AdditionalNotesCount=" + (nc + addcount + 1));
						cust.config("AdditionalNotesAggregate[" + (nc + addcount) + "]=<NoteID>" +
							id + "</NoteID><Note>" + StringUtil.xmlEncode(req.getIndexedParam("note", i)) + "</Note>");
						// Must follow the writes, so the next add in the same request goes one
						// slot further.
						addcount++;
					}			
					else if ("UPDATE".equals(behavior)) 
						cust.config("AdditionalNotesAggregate[" + id + "]=<NoteID>" +
								id + "</NoteID><Note>" + StringUtil.xmlEncode(req.getIndexedParam("note", i)) + "</Note>");			
				}	
			}
		} catch (Exception e) {
			// Index parsing and encoding failures surface as `InvalidParamException`.
			throw new InvalidParamException(e);
		} 
 	}
	
	/**
	 * Rebuilds the record's ship-to address array from the repeated `shipto*` inputs. In add mode
	 * it replaces the array outright. In update mode it edits a working list loaded from the
	 * record and writes the list back at the end.
	 */
	protected void applyShipToAddresses(RequestParams req, CustomerRecord cust)
	throws QbException {
		try {
			// Comma-terminated list of the names added or updated in this request, for example
			// "Home,Office,". Only `deleteabsentlines` reads it.
			String shiptos = "";
			
			// In add mode, the number of `shiptoname` entries sets the count, and each entry
			// becomes one fragment at the same index.
			if (getValueMode() == 0) {			
				int numShipTos = req.getCount("shiptoname");
				cust.config("ShipToAddressCount=" + numShipTos);

				for (int i = 0; i < numShipTos; i++) {
					String xml = buildShipToXml(req, i);
					cust.config("ShipToAddressAggregate[" + i + "]=" + xml);
				}
			}
			else if (getValueMode() == 1) {	
				// `parseIntSafe` turns the stored count into a loop bound. Each existing fragment
				// is wrapped in a `ShipToAddress` so that it can be edited field by field.
				int csac = StringUtil.parseIntSafe(cust.config("ShipToAddressCount"));
				Vector shiptoaddrs = new Vector();
				for (int i = 0; i < csac; i++) {
					ShipToAddress k = new ShipToAddress();
					k.setAggregate(cust.config("ShipToAddressAggregate[" + i + "]"));
					shiptoaddrs.add(k);
				}
				
				int max = req.getCount("shiptobehavior");
				// With no per-address behaviours, the flat `shipping*` parameters edit the first
				// stored ship-to address instead. Only non-empty values change a field, and the
				// result is written straight back to index 0. When no address is stored, these
				// parameters change nothing here.
				if (max == 0 && csac > 0) {
					ShipToAddress ship = (ShipToAddress) shiptoaddrs.get(0);
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingline1")))
						ship.setLine1(req.getParam("shippingline1"));
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingline2")))
						ship.setLine2(req.getParam("shippingline2"));
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingline3")))
						ship.setLine3(req.getParam("shippingline3"));
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingline4")))
						ship.setLine4(req.getParam("shippingline4"));
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingline5")))
						ship.setLine5(req.getParam("shippingline5"));
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingcity")))
						ship.setCity(req.getParam("shippingcity"));
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingstate")))
						ship.setState(req.getParam("shippingstate"));
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingpostalcode")))
						ship.setPostalCode(req.getParam("shippingpostalcode"));					
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingcountry")))
						ship.setCountry(req.getParam("shippingcountry"));
					if (!StringUtil.isNullOrEmpty(req.getParam("shippingnote")))
						ship.setNote(req.getParam("shippingnote"));
					cust.config("ShipToAddressAggregate[0]=" + ship.getAggregate());
				}
				
				for (int i = 0; i < max; i++) {
					String behavior = req.getIndexedParam("shiptobehavior", i);
					int j;	
					// DELETE removes only the first address whose Name element equals `shiptoname`
					// exactly. An unmatched name is ignored. Deleted names are not recorded in
					// `shiptos`.
					if (behavior.equals("DELETE")) {
						String shiptoname = req.getIndexedParam("shiptoname", i);
						for (j = 0; j < shiptoaddrs.size(); j++)
							if (shiptoname.equals(extractXmlTag(((ShipToAddress) shiptoaddrs.elementAt(j)).getAggregate(), "Name"))) {
								shiptoaddrs.removeElementAt(j);
								break;
							}	
						}
					else if (behavior.equals("UPDATE")) {
						// `loop` records whether a matching address was found. UPDATE changes only
						// the fields given non-empty values, including DefaultShipTo, and leaves
						// the others as stored.
						boolean loop = false;
						String shiptoname = req.getIndexedParam("shiptoname", i);
						for (j = 0; j < shiptoaddrs.size(); j++) {						
							ShipToAddress ship = (ShipToAddress) shiptoaddrs.elementAt(j);
							if (shiptoname.equals(extractXmlTag(ship.getAggregate(), "Name"))) {
								loop = true;
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr1", i)))
									ship.setLine1(req.getIndexedParam("shiptoaddr1", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr2", i)))
									ship.setLine2(req.getIndexedParam("shiptoaddr2", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr3", i)))
									ship.setLine3(req.getIndexedParam("shiptoaddr3", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr4", i)))
									ship.setLine4(req.getIndexedParam("shiptoaddr4", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr5", i)))
									ship.setLine5(req.getIndexedParam("shiptoaddr5", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptocity", i)))
									ship.setCity(req.getIndexedParam("shiptocity", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptostate", i)))
									ship.setState(req.getIndexedParam("shiptostate", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptocountry", i)))
									ship.setCountry(req.getIndexedParam("shiptocountry", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptopostalcode", i)))
									ship.setPostalCode(req.getIndexedParam("shiptopostalcode", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptonote", i)))
									ship.setNote(req.getIndexedParam("shiptonote", i));
								if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptodefaultshipto", i)))
									ship.config("DefaultShipTo=" + req.getIndexedParam("shiptodefaultshipto", i));
								// The `break` stops at the first address with that name, so
								// duplicate names past the first are never updated.
								shiptos += shiptoname + ",";
					  			break;
							} 
						}
						// An UPDATE whose name matches nothing becomes an append built from the
						// same indexed inputs. Its name still counts as present for
						// `deleteabsentlines`.
						if (!loop) {
							ShipToAddress ship = new ShipToAddress();
 							ship.setAggregate(buildShipToXml(req, i));
 							shiptoaddrs.add(ship);
 							shiptos += shiptoname + ",";
 						}						
					}
					else if (behavior.equals("ADD")) {
						// ADD always appends, even when an address with the same name already
						// exists in the list.
						ShipToAddress ship = new ShipToAddress();
						ship.setAggregate(buildShipToXml(req, i));
						shiptos += req.getIndexedParam("shiptoname", i) + ",";
						shiptoaddrs.add(ship);
					}					
				}
				if (getValueMode() == 1)
					if (!StringUtil.isNullOrEmpty(req.getParam("deleteabsentlines")) && req.getParam("deleteabsentlines").toLowerCase().contains("customershippingaddresses")){
					for (int i = 0; i < shiptoaddrs.size(); i++) {
						String n3 = ((ShipToAddress) shiptoaddrs.elementAt(i)).config("Name");
						// Wrapping both sides in commas makes this a whole-name match. For
						// example, with `shiptos` "Home,Office," the search text is
						// ",Home,Office,". Then ",Home," is found, but an address named "Hom" is
						// not, so "Hom" is removed.
						if (("," + shiptos).indexOf("," + n3 + ",") == -1) {
							// The matching slot in the record is also blanked before the list
							// entry is dropped.
							for (int j = 0; j < Integer.parseInt(cust.config("ShipToAddressCount")); j++) {
								if (n3.equals(extractXmlTag(cust.config("ShipToAddressAggregate[" + j + "]"), "Name"))) {
									cust.config("ShipToAddressAggregate[" + j + "]=");
									break;
								}
							}
							// The post-decrement keeps `i` on the same position, so the element
							// that slides into the removed slot is still checked.
							shiptoaddrs.removeElementAt(i--);
						}
					}
					}
				
				// The final count is the list size, and fragments are rewritten at 0..n-1 in list
				// order. Deletions therefore close their gaps, and appended addresses follow the
				// existing ones.
				cust.config("ShipToAddressCount=" + shiptoaddrs.size());
				for (int l = 0; l < shiptoaddrs.size(); l++) {
					ShipToAddress sl = (ShipToAddress) shiptoaddrs.elementAt(l);
					cust.config("ShipToAddressAggregate[" + l + "]=" + sl.getAggregate());
				}
			}			
		} catch (Exception e) {
			throw new InvalidParamException(e);
		}
	}
	
	/**
	 * Builds one ship-to fragment from the inputs at index `i`, in a fixed tag order. Empty inputs
	 * produce no element, and values are XML-encoded. For example, name "Main" and city "Austin"
	 * give `<Name>Main</Name><City>Austin</City>`.
	 */
	protected String buildShipToXml(RequestParams req, int i)
	throws QbException {
		String view = "";
		
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoname", i)))
			view += ("<Name>" + StringUtil.xmlEncode(req.getIndexedParam("shiptoname", i)) + "</Name>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr1", i)))
			view += ("<Addr1>" + StringUtil.xmlEncode(req.getIndexedParam("shiptoaddr1", i)) + "</Addr1>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr2", i)))
			view += ("<Addr2>" + StringUtil.xmlEncode(req.getIndexedParam("shiptoaddr2", i)) + "</Addr2>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr3", i)))
			view += ("<Addr3>" + StringUtil.xmlEncode(req.getIndexedParam("shiptoaddr3", i)) + "</Addr3>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr4", i)))
			view += ("<Addr4>" + StringUtil.xmlEncode(req.getIndexedParam("shiptoaddr4", i)) + "</Addr4>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptoaddr5", i)))
			view += ("<Addr5>" + StringUtil.xmlEncode(req.getIndexedParam("shiptoaddr5", i)) + "</Addr5>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptocity", i)))
			view += ("<City>" + StringUtil.xmlEncode(req.getIndexedParam("shiptocity", i)) + "</City>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptostate", i)))
			view += ("<State>" + StringUtil.xmlEncode(req.getIndexedParam("shiptostate", i)) + "</State>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptopostalcode", i)))
			view += ("<PostalCode>" + StringUtil.xmlEncode(req.getIndexedParam("shiptopostalcode", i)) + "</PostalCode>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptocountry", i)))
			view += ("<Country>" + StringUtil.xmlEncode(req.getIndexedParam("shiptocountry", i)) + "</Country>");
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptonote", i)))
			view += ("<Note>" + StringUtil.xmlEncode(req.getIndexedParam("shiptonote", i)) + "</Note>");
		// DefaultShipTo is normalised to true or false. Any non-empty value that `toBoolean`
		// cannot read as true becomes false.
		if (!StringUtil.isNullOrEmpty(req.getIndexedParam("shiptodefaultshipto", i))) {
			if (StringUtil.toBoolean(req.getIndexedParam("shiptodefaultshipto", i), false)) 
				view += "<DefaultShipTo>true</DefaultShipTo>";
			else 
				view += "<DefaultShipTo>false</DefaultShipTo>";
		}
		return view;
	}

	/**
	 * Sets the repeated custom field name/value pairs on the record. Entries with an empty name
	 * are skipped, and a missing value is stored as an empty string.
	 */
	protected void applyCustomFields(RequestParams req, CustomerRecord cust)
		throws QbException {
		int num = req.getCount("customfield_name");
		boolean nz = false;
		
		// Reloads the record by its id first, so custom fields are applied to the stored record.
		// This needs the id to be set already.
		if (num > 0) 
			cust.loadById(cust.getId());
		
		for (int i = 0; i < num; i++) {
			String name = req.getIndexedParam("customfield_name", i);

			if (!StringUtil.isNullOrEmpty(name)) {
				String value = req.getIndexedParam("customfield_value", i);
				if (value == null)
					value = "";
				cust.setCustomField(name, value);
				nz = true;
			}
		}			
		// A second reload happens only if at least one field was set, so the record then holds the
		// saved custom field state for the output written later.
		if (nz) 
			cust.loadById(cust.getId());
	}

	// -------------------------------------------- output xml ---------------------------------- //

	protected void writeOutput(RequestParams req, CustomerRecord cust)
		throws QbException {
		// Uses an empty `rows@next` marker for every committed row.
		writeOutputRows(req, cust, "");
	}

	/**
	 * Picks the row layout. `outputitem` of "shipto" or "note", matched exactly and
	 * case-sensitively, gives one committed row per address or note. Any other value gives a
	 * single row with customer, ship-to and note outputs together. `tc` is stored as `rows@next`
	 * on each committed row.
	 */
	protected void writeOutputRows(RequestParams req, CustomerRecord cust, String tc)
		throws QbException {
		try {	
			logResponse(req, cust);
			String outputitem = req.getParam("outputitem");
			if (!StringUtil.isNullOrEmpty(outputitem) && outputitem.equals("shipto"))
				writeShipToRows(req, cust, true, tc);
			else if (!StringUtil.isNullOrEmpty(outputitem) && outputitem.equals("note"))
				writeNoteRows(req, cust, true, tc);
			else {
				// In the single-row layout, the customer fields must be written before the notes.
				// `writeNoteRows` may then replace `notes` with its simplified text.
				writeCustomerFields(req, cust);
				writeShipToRows(req, cust, false, tc);
				writeNoteRows(req, cust, false, tc);
				req.setOutput("rows@next", tc);
				req.commitRow();
			}
			
		} catch (Exception e) {
			throw new InvalidParamException(e);
		}
	}
	
	/**
	 * Writes the twelve `shipto*#` outputs for each stored address. When `bl` is true, each
	 * address becomes its own committed row that repeats all customer fields. When it is false,
	 * nothing is committed, and the caller commits once.
	 */
	private void writeShipToRows (RequestParams req, CustomerRecord cust, boolean bl, String tc)
	throws QbException {
		int csac = StringUtil.parseIntSafe(cust.config("ShipToAddressCount"));		
		for (int i = 0; i < csac; i++) {		
			String shiptoaggregate = cust.config("ShipToAddressAggregate[" + i + "]");
			req.setOutput("shiptoname#", extractXmlTag(shiptoaggregate, "Name"));
			req.setOutput("shiptoaddr1#", extractXmlTag(shiptoaggregate, "Addr1"));
			req.setOutput("shiptoaddr2#", extractXmlTag(shiptoaggregate, "Addr2"));
			req.setOutput("shiptoaddr3#", extractXmlTag(shiptoaggregate, "Addr3"));
			req.setOutput("shiptoaddr4#", extractXmlTag(shiptoaggregate, "Addr4"));
			req.setOutput("shiptoaddr5#", extractXmlTag(shiptoaggregate, "Addr5"));
			req.setOutput("shiptocity#", extractXmlTag(shiptoaggregate, "City"));
			req.setOutput("shiptostate#", extractXmlTag(shiptoaggregate, "State"));
			req.setOutput("shiptopostalcode#", extractXmlTag(shiptoaggregate, "PostalCode"));
			req.setOutput("shiptocountry#", extractXmlTag(shiptoaggregate, "Country"));
			req.setOutput("shiptonote#", extractXmlTag(shiptoaggregate, "Note"));
			req.setOutput("shiptodefaultshipto#", extractXmlTag(shiptoaggregate, "DefaultShipTo"));
			
			// The address outputs are set before `writeCustomerFields`, so both land in the same
			// committed row.
			if (bl) {
				writeCustomerFields(req, cust);
				req.setOutput("rows@next", tc);
				req.commitRow();
			}
		}
	}
	
	/**
	 * Writes `noteid#`, `date#` and `note#` for each stored note. When `bl` is true it commits one
	 * row per note, as `writeShipToRows` does.
	 */
	private void writeNoteRows (RequestParams req, CustomerRecord cust, boolean bl, String tc)
	throws QbException {
		boolean simp = false;		
		if (!StringUtil.isNullOrEmpty(req.getParam("simplifyaggregates")))
			simp = StringUtil.toBoolean(req.getParam("simplifyaggregates"), false);	
		// The version is read with the same 8.0 default that `applyInputFields` uses.
		double xml = StringUtil.toDouble(cust.getXmlVersion(), 8.0);
		String nval = "";
		int numNotes = StringUtil.parseIntSafe(cust.config("AdditionalNotesCount"));   	
		for (int i = 0; i < numNotes; i++) {
			String notesaggregate = cust.config("AdditionalNotesAggregate[" + i + "]");		
			String d = extractXmlTag(notesaggregate, "Date");
			String n = extractXmlTag(notesaggregate, "Note");
			// Only in the simplified single-row layout, notes are joined as "date: note" blocks
			// separated by a blank CRLF line. For example, two notes give "d1: n1\r\n\r\nd2: n2".
			if (simp && !bl) {
				if (nval.length() > 0)
					nval += "\r\n\r\n";
				nval += d + ": " + n;
			}
			req.setOutput("noteid#", extractXmlTag(notesaggregate, "NoteID"));
			req.setOutput("date#", d);
			req.setOutput("note#", n);
			
			if (bl) {
				writeCustomerFields(req, cust);
				req.setOutput("rows@next", tc);
				req.commitRow();
		 	}
		}
		
		// The joined text replaces the `notes` output only when the XML version is at least 12.
		// When there are no notes, it replaces it with an empty string.
		if (simp && !bl && xml >= 12)
			req.setOutput("notes", nval);
	}
	
	/**
	 * Returns the decoded text between the first `<tag>` and the first `</tag>`, or an empty
	 * string. For example, for "<Name>Home</Name>" and tag "Name": `ntl1` is 6, `start` is 6, the
	 * close tag is at 10, and the result is "Home". A missing open tag gives a `start` of `ntl1 -
	 * 1`. An empty element gives `pos == start`, which yields "".
	 */
	private String extractXmlTag (String src, String tag)
	{
		String val = "";
		int ntl1 = ("<" + tag + ">").length();
		int pos = src.indexOf("<" + tag + ">");        
		int start = pos + ntl1;
		pos = src.indexOf("</" + tag + ">");
		// A strict comparison, so a close tag not after the content start, or no close tag at all
		// (-1), leaves `val` empty.
		if (pos > start)
			val = src.substring(start, pos);
		
		val = StringUtil.xmlDecode(val);	
		return val;
	}
	
	/**
	 * Writes one customer's full set of outputs into the current, uncommitted row. Committing is
	 * left to the callers.
	 */
	protected void writeCustomerFields(RequestParams req, CustomerRecord cust)
		throws QbException {

		logResponse(req, cust);

		req.setOutput("accountnumber", cust.getAccountNumber());
		req.setOutput("id", cust.getId());
		req.setOutput("name", cust.getName());
		req.setOutput("fullname", cust.config("FullName"));
		req.setOutput("firstname", cust.config("FirstName"));
		req.setOutput("middleinitial", cust.config("MiddleInitial"));
		req.setOutput("lastname", cust.config("LastName"));
		req.setOutput("salutation", cust.config("Salutation"));
		req.setOutput("company", cust.getCompanyName());
		req.setOutput("contact", cust.getContact());
		req.setOutput("alternatecontact", cust.getAltContact());
		req.setOutput("printas", cust.config("PrintAs"));
		req.setOutput("phone", cust.getPhone());
		req.setOutput("fax", cust.getFax());
		req.setOutput("alternatephone", cust.getAltPhone());
		req.setOutput("email", cust.getEmail());
		req.setOutput("cc", cust.config("Cc"));		
		req.setOutput("classid", cust.config("ClassId"));
		req.setOutput("classname", cust.config("ClassName"));
		req.setOutput("notes", cust.getNotes());
		req.setOutput("preferreddeliverymethod", cust.config("PreferredDeliveryMethod"));
		// Appending "" turns the balance into the string `setOutput` receives.
		req.setOutput("balance", cust.getBalance() + "");		
		req.setOutput("customerbalance", cust.config("NonInclusiveBalance") + "");
		req.setOutput("preferredpaymentmethodname", cust.config("PreferredPaymentMethodName"));
		req.setOutput("preferredpaymentmethodid", cust.config("PreferredPaymentMethodId"));
		parseAddressFields(req, "billing", cust.getBillingAddress());
		parseAddressFields(req, "shipping", cust.getShippingAddress());		
		req.setOutput("sublevel", cust.config("Sublevel"));
		req.setOutput("editsequence", cust.config("EditSequence"));
		// Creation and modification times are written only when present, so an empty value never
		// overwrites an earlier output.
		if (!StringUtil.isNullOrEmpty(cust.config("TimeCreated")))		
			req.setOutput("timecreated", cust.config("TimeCreated"));
		if (!StringUtil.isNullOrEmpty(cust.config("TimeModified")))
			req.setOutput("timemodified", cust.config("TimeModified"));
		req.setOutput("creditlimit", cust.getCreditLimit());
		req.setOutput("type", cust.getCustomerTypeName());
		req.setOutput("typeid", cust.getCustomerTypeId());
		req.setOutput("resalenumber", cust.getResaleNumber());
		req.setOutput("salesrep", cust.getSalesRepName());
		req.setOutput("salesrepid", cust.getSalesRepId());
		req.setOutput("parentname", cust.getParentName());
		req.setOutput("parentid", cust.getParentId());
		req.setOutput("taxcode", cust.getTaxCodeName());
		req.setOutput("taxcodeid", cust.getTaxCodeId());
		req.setOutput("taxitem", cust.getTaxItemName());
		req.setOutput("taxitemid", cust.getTaxItemId());
		req.setOutput("salestaxcountry", cust.config("SalesTaxCountry"));
		req.setOutput("pricelevel", cust.config("PriceLevelName"));
		req.setOutput("pricelevelid", cust.config("PriceLevelId"));
		req.setOutput("terms", cust.getTermsName()); 
		req.setOutput("termsid", cust.getTermsId());
		req.setOutput("currencyname", cust.config("CurrencyName"));
		req.setOutput("currencyid", cust.config("CurrencyId"));
		// The active flag is converted with `boolToString` rather than concatenation.
		req.setOutput("isactive", StringUtil.boolToString(cust.isActive()));
		req.setOutput("creditcard_address", cust.getCreditCardAddress()); 
		req.setOutput("creditcard_expmonth", cust.getCreditCardExpMonth() + ""); 
		req.setOutput("creditcard_expyear", cust.getCreditCardExpYear() + ""); 
		req.setOutput("creditcard_nameoncard", cust.getCreditCardNameOnCard()); 
		req.setOutput("creditcard_number", cust.getCreditCardNumber()); 
		req.setOutput("creditcard_postalcode", cust.getCreditCardPostalCode()); 
		
		// Job outputs are added only when `includejobs` is non-empty and parses as true. The three
		// job dates are also skipped when empty.
		String js = req.getParam("includejobs");
		if (!StringUtil.isNullOrEmpty(js) && BoolParser.parseBool(js)) {			
			req.setOutput("job_status", cust.config("JobStatus"));
			if (!StringUtil.isNullOrEmpty(cust.config("JobStartDate")))	
				req.setOutput("job_startdate", cust.config("JobStartDate"));
			if (!StringUtil.isNullOrEmpty(cust.config("JobProjectedEndDate")))	
				req.setOutput("job_projectedenddate", cust.config("JobProjectedEndDate"));
			if (!StringUtil.isNullOrEmpty(cust.config("JobEndDate")))	
				req.setOutput("job_enddate", cust.config("JobEndDate"));
			req.setOutput("job_description", cust.config("JobDescription"));
			req.setOutput("job_typename", cust.config("JobTypeName"));
			req.setOutput("job_typeid", cust.config("JobTypeId"));
		}	
		
		// Custom fields are read from the record's response XML, so they reflect the last load
		// rather than the request inputs.
		readCustomFields(req, cust.getResponseXml());
	}

	/**
	 * Logs the outgoing request XML to the file named by `logfile`, labelled Add or Update by
	 * value mode. Any other mode logs only the class name. Nothing is logged when `logfile` is
	 * absent or empty.
	 */
	protected void logRequest(RequestParams req, CustomerRecord cust)
		throws QbException {
		String logfile = req.getParam("logfile");
		if (!StringUtil.isNullOrEmpty(logfile)) {
			String op = "";
			if (getValueMode() == 1)
				op = "Update request:\r\n" + cust.getRequestXml() + "\r\n";
			else if (getValueMode() == 0)
				op = "Add request:\r\n" + cust.getRequestXml() + "\r\n";
			else
				op = StringUtil.getClassName(this) + " request sent\r\n";

			// Uses the same level value as `logResponse`, and the message starts with a CRLF so
			// that each entry begins on its own line.
			LogManager.forFile(logfile).log(
				2, "\r\n" + op);
		}
	}

	/**
	 * Appends the record's response XML to the `logfile` file under a "Response:" heading, only
	 * when that parameter is non-empty.
	 */
	protected void logResponse(RequestParams req, CustomerRecord cust)
		throws QbException {
		String logfile = req.getParam("logfile");
		if (!StringUtil.isNullOrEmpty(logfile)) {
			LogManager.forFile(logfile).log(
				2, "\r\nResponse:\r\n" + cust.getResponseXml());
		}
	}
}
