/*
 * Translates between flat request parameters and a VendorQuery for adding or updating a vendor.
 * populateRequest copies each supplied parameter into the query, using typed setters where they
 * exist and query.field("Name=value") strings otherwise. populateCustomFields appends indexed
 * custom-field pairs. fillOutput runs the other way: it logs the raw response, writes the query's
 * values back into the same RequestParams under lowercase keys, and then calls finish. logRequest
 * and logResponse write only when a logfile parameter is given, and the static schema strings
 * describe the accepted and returned parameters.
 */
package IxveZo;

/**
 * Add a new Vendor to your QuickBooks.
 */
public class VendorRequest extends QbRequestBase {
	/**
	 * This function builds the request to add/update vendor in QuickBooks
	 */

	
	protected void populateRequest(RequestParams request, VendorQuery query)
			throws QbException {
		// Copies request parameters into the query. The whole body sits in one try so that any
		// exception from a setter, BoolParser or address building reaches the caller as a
		// ValidationException.
		try {
			// Only a null parameter is skipped and leaves the query's current value in place; an
			// empty string still passes this test and is sent on.
			if (request.getParam("name") != null) {
				query.setName(request.getParam("name"));
			}
			
			if (request.getParam("accountnumber") != null) {
				query.setAccountNumber(request.getParam("accountnumber"));
			}
			
			if (request.getParam("company") != null) {
				query.setCompany(request.getParam("company"));
			}
			
			if (request.getParam("contact") != null) {
				query.setContact(request.getParam("contact"));
			}
			
			if (request.getParam("creditlimit") != null) {
				query.setCreditLimit(request.getParam("creditlimit"));
			}
			
			if (request.getParam("alternatecontact") != null) {
				query.setAlternateContact(request.getParam("alternatecontact"));
			}
			
			if (request.getParam("phone") != null) {
				query.setPhone(request.getParam("phone"));
			}
			
			if (request.getParam("alternatephone") != null) {
				query.setAlternatePhone(request.getParam("alternatephone"));
			}

			// FirstName has no dedicated setter, so it goes through query.field as a
			// "FirstName=value" string. The value is appended unchanged, so "Ann" becomes
			// "FirstName=Ann".
			if (request.getParam("firstname") != null) {
				query.field("FirstName=" + request.getParam("firstname"));
			}
			
			if (request.getParam("middleinitial") != null) {
				query.field("MiddleInitial=" + request.getParam("middleinitial"));
			}
			
			if (request.getParam("lastname") != null) {
				query.field("LastName=" + request.getParam("lastname"));
			}

            if (request.getParam("salutation") != null) {
				query.field("Salutation=" + request.getParam("salutation"));
			}

			if (request.getParam("fax") != null) {
				query.setFax(request.getParam("fax"));
			}
			
			// Unlike the plain text fields, this boolean is gated by StringUtil.isEmpty before
			// BoolParser.parse turns the text into the flag passed to setActive.
			if (!StringUtil.isEmpty(request.getParam("isactive"))) {
				query.setActive(BoolParser.parse(request.getParam("isactive")));
			}
			
			if (request.getParam("email") != null) {
				query.setEmail(request.getParam("email"));
			}
			
			// Cc is matched with a capital C here and forwarded through the generic field call.
			if (request.getParam("Cc") != null) {
				query.field("Cc=" + request.getParam("Cc"));
			}
			
			if (request.getParam("notes") != null) {
				query.setNotes(request.getParam("notes"));
			}
			
			// The 1099 flag follows the same isEmpty gate and BoolParser conversion as isactive.
			if (!StringUtil.isEmpty(request.getParam("eligiblefor1099"))) {
				query.setEligibleFor1099(BoolParser.parse(request
						.getParam("eligiblefor1099")));
			}
			
			if (request.getParam("type") != null) {
				query.setVendorType(request.getParam("type"));
			}
			
			if (request.getParam("typeid") != null) {
				query.setTypeId(request.getParam("typeid"));
			}
			
			if (request.getParam("taxidentity") != null) {
				query.setTaxIdentity(request.getParam("taxidentity"));
			}
			
			if (request.getParam("salestaxcountry") != null) {
				query.field("SalesTaxCountry=" + request.getParam("salestaxcountry"));
			}
			
			if (request.getParam("terms") != null) {
			    query.setTerms(request.getParam("terms"));
			}
            
            if (request.getParam("termsid") != null) {
			    query.setTermsId(request.getParam("termsid"));
			}

			if (request.getParam("nameoncheck") != null) {
				query.setNameOnCheck(request.getParam("nameoncheck"));
			}
			
			// Both currency fields use the isEmpty gate rather than a null test before being sent
			// as generic fields.
			if (!StringUtil.isEmpty(request.getParam("currencyname"))) {
				query.field("CurrencyName=" + request.getParam("currencyname"));
			}
			
			if (!StringUtil.isEmpty(request.getParam("currencyid"))) {
				query.field("CurrencyId=" + request.getParam("currencyid"));
			}
			
			
			// bill address
			query.setBillAddress(buildAddressXml(request, "", query.getBillAddress()));
			
			// shipaddress
			query.field("ShipAddress=" + buildAddressXml(request, "Shipping", query.field("ShipAddress")));
			
		} catch (Exception ex) {
			// The original exception is kept as the cause of the ValidationException.
			throw new ValidationException(ex);
		}
	}

	/**
	 * Adds custom fields from the indexed customfield_name and customfield_value parameters. Names
	 * and values are paired by the same index i, so the value at index 2 belongs to the name at
	 * index 2.
	 */
	protected void populateCustomFields(RequestParams request, VendorQuery query)
			throws QbException {
		// The count comes from the names alone; a shorter value list just yields null values,
		// which are handled below.
		int namesCount = request.countParams("customfield_name");

		boolean modifed = false;
        
        // The query's own id is re-assigned whenever any names are supplied, even if every name
        // later turns out to be blank.
        if (namesCount > 0) {
            query.setId(query.getId());
        }
        
		for (int i = 0; i < namesCount; i++) {
			String fieldname = request.getParam("customfield_name", i);
			// Blank names are skipped, and their values at the same index are ignored.
			if (!StringUtil.isEmpty(fieldname)) {
				{
					String value = request.getParam("customfield_value", i);
					// A missing value becomes "", so the field is still added, with an empty
					// value.
					if (value == null) {
						value = "";
					}

					query.addCustomField(fieldname, value);
					modifed = true;
				}
			}
		}
        
        // The id is set a second time only when at least one field was actually added.
        if (modifed) {
            query.setId(query.getId());
        }
	}

	/**
	 * Logs the raw response first, then writes every query value back into the request under
	 * lowercase keys. finish is called last, after the custom fields have been read.
	 */
	protected void fillOutput(RequestParams request, VendorQuery query)
			throws QbException {
		logResponse(request, query);

		request.setParam("id", query.getId());
		request.setParam("accountnumber", query.getAccountNumber());
		request.setParam("company", query.getCompany());
		request.setParam("contact", query.getContact());
		request.setParam("creditlimit", query.getCreditLimit());
		request.setParam("alternatecontact", query.getAlternateContact());
		request.setParam("phone", query.getPhone());
		request.setParam("fax", query.getFax());
		// isActive is converted to text by StringUtil.toBoolString, while eligiblefor1099 below is
		// written as the literal "True" or "False".
		request.setParam("isactive", StringUtil.toBoolString(query.isActive()));
		request.setParam("alternatephone", query.getAlternatePhone());
		request.setParam("firstname", query.field("FirstName"));
		request.setParam("middleinitial", query.field("MiddleInitial"));
		request.setParam("lastname", query.field("LastName"));
		request.setParam("salutation", query.field("Salutation"));
		request.setParam("notes", query.getNotes());
		request.setParam("email", query.getEmail());
		request.setParam("cc", query.field("Cc"));
		if (query.isEligibleFor1099()) {
			request.setParam("eligiblefor1099", "True");
			}
		else {
            request.setParam("eligiblefor1099", "False");
        }
        
        // Concatenating an empty string turns the balance into text.
        request.setParam("balance", query.getBalance() + "");
        request.setParam("nameoncheck", query.getNameOnCheck());
		
		request.setParam("type", query.getVendorType());
		request.setParam("typeid", query.getTypeId());
		request.setParam("terms", query.getTerms());
        request.setParam("termsid", query.getTermsId());
		request.setParam("taxidentity", query.getTaxIdentity());
		request.setParam("salestaxcountry", query.field("SalesTaxCountry"));
		
		request.setParam("currencyname", query.field("CurrencyName"));
		request.setParam("currencyid", query.field("CurrencyId"));

		// address
		parseAddressFields(request, "", query.getBillAddress());
		
		// The "Shipping" prefix maps the ShipAddress field onto shipping-prefixed output
		// parameters, mirroring the prefix used when the request was built.
		parseAddressFields(request, "Shipping", query.field("ShipAddress"));
		
		request.setParam("name", query.getName());

		request.setParam("editsequence", query.field("EditSequence"));
		// The creation and modification times are written only when non-empty, so an absent value
		// leaves any existing parameter untouched.
		if (!StringUtil.isEmpty(query.field("TimeCreated"))) {
			request.setParam("timecreated", query.field("TimeCreated"));
		}
		
		if (!StringUtil.isEmpty(query.field("TimeModified"))) {
			request.setParam("timemodified", query.field("TimeModified"));
		}
		
		// Custom fields are parsed from the raw response text, and request.finish follows once all
		// parameters are set.
		readCustomFields(request, query.getResponse());
		request.finish();
	}

	/**
	 * Writes the outgoing request to the logger named by the logfile parameter. The message
	 * includes the request XML in add or update mode and only the class's type name otherwise.
	 */
	protected void logRequest(RequestParams request, VendorQuery query)
			throws QbException {
		String fileName = request.getParam("logfile");
		// With no logfile parameter, nothing is logged.
		if (!StringUtil.isEmpty(fileName)) {
			String msg = "";
			// value mode 1 is an update, 0 is an add
			if (getValueMode() == 1) {
				msg += "Update request:\r\n" + query.getRequestXml() + "\r\n";
			}
			else if (getValueMode() == 0) {
				msg += "Add request:\r\n" + query.getRequestXml() + "\r\n";
			}
			else {
				msg += StringUtil.getTypeName(this) + " request sent\r\n";
			}
			
			// Each entry is written at level 2 and starts with a CRLF, so it begins on a fresh
			// line in the log.
			LogManager.getLogger(fileName).write(2, "\r\n" + msg);
		}
	}

	/**
	 * Writes the raw response text under a "Response:" header, at the same level and to the same
	 * logfile as logRequest.
	 */
	protected void logResponse(RequestParams request, VendorQuery query)
			throws QbException {
		String fileName = request.getParam("logfile");
		if (!StringUtil.isEmpty(fileName)) {
			LogManager.getLogger(fileName).write(2,
					"\r\nResponse:\r\n" + query.getResponse());
		}
	}

	/**
	 * Describes the accepted inputs as <input> elements. The blank and "Shipping" address blocks
	 * are generated by buildInputAddress to match the prefixes populateRequest reads.
	 */
	public static String inputSchema = 
			"<input name=accountnumber             desc='The account number for this vendor.'/>" +
			"<input name=company                 desc='The name of the company.'/>" + 
			"<input name=contact                 desc='The name of the contact.'/>" +
			"<input name=creditlimit             desc='The credit limit for this vendor. If it is equal to 0, there is no credit limit.'/>" + 
			"<input name=alternatecontact        desc='The name of the alternate contact.'/>" + 
			"<input name=phone                   desc='The telephone number of the vendor.'/>" + 
			"<input name=fax                     desc='The Fax number of the vendor.'/>" + 
			"<input name=isactive                desc='This boolean property indicates whether this vendor is currently enabled for use by QuickBooks.'/>" + 
			"<input name=alternatephone          desc='The alternate telephone number of the vendor.'/>" + 
			"<input name=firstname               desc='A first name.'/>" + 
			"<input name=middleinitial           desc='A middle initial.'/>" + 
			"<input name=lastname                desc='A last name.'/>" + 
			"<input name=salutation              desc='A saulutation such as Mr, Mrs.'/>" + 
			"<input name=email                   desc='The Email address of the vendor.'/>" + 
			"<input name=Cc                      desc='An additional email adress for a vendor.'/>" + 
			"<input name=notes                   desc='Notes on this vendor.'/>" +
			buildInputAddress("", "Vendor") + 
			buildInputAddress("Shipping", "Vendor") + 
			"<input name=eligiblefor1099         desc='Boolean indicating whether this vendor is eligible for 1099.'/>" +
            
			"<input name=currencyname            desc='Name of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
			"<input name=currencyid              desc='Id of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
				
			"<input name=type                    desc='Type refers to a type of Vendor predefined within QuickBooks.'/>" + 
			"<input name=typeid                  desc='Type refers to a type of Vendor predefined within QuickBooks.'/>" + 
			"<input name=terms                   desc='A reference to terms of payment for this Customer or Vendor.'/>" + 
			"<input name=taxidentity             desc='The Federal Employer Identification Number (EIN); a string that identifies a 1099 recipient to the IRS. This property must be specified for Add operations if EligibleFor1099 is set to true.'/>" + 
			"<input name=salestaxcountry           desc='Identifies the country collecting applicable sales taxes. Only available in international editons of QuickBooks.'/>" + 
			"<input name=nameoncheck             desc='The name to be printed on checks.'/>";



	/**
	 * Describes the returned values as <output> elements, including the address blocks from
	 * buildOutputAddress. It ends with the shared customFieldOutputParams.
	 */
	public static String outputSchema =
			"<output name=accountnumber            desc='The account number for this vendor.'/>" + 
			"<output name=id                       desc='The vendor ID.'/>" + 
			"<output name=name                     desc='The name of the vendor.'/>" + 
			"<output name=company                  desc='The company name of the vendor.'/>" + 
			"<output name=contact                  desc='The name of the contact.'/>" + 
			"<output name=creditlimit              desc='The credit limit for this vendor. If it is equal to 0, there is no credit limit.'/>" + 
			"<output name=alternatecontact               desc='The name of the alternate contact.'/>" + 
			"<output name=phone                    desc='The telephone number of the vendor.'/>" + 
			"<output name=fax                      desc='The Fax number of the vendor.'/>" + 
			"<output name=isactive                 desc='This property indicates whether this vendor is currently enabled for use by QuickBooks.'/>" + 
			"<output name=alternatephone                 desc='The alternate telephone number of the vendor.'/>" + 
			"<output name=firstname                desc='A first name.'/>" + 
			"<output name=middleinitial            desc='A middle initial.'/>" + 
			"<output name=lastname                 desc='A last name.'/>" + 
			"<output name=salutation               desc='A saulutation such as Mr, Mrs.'/>" + 
			"<output name=email                    desc='The Email address of the vendor.'/>" + 
			"<output name=Cc                       desc='An additional email adress for a vendor.'/>" + 
			"<output name=notes                    desc='Notes on this vendor.'/>" +
			buildOutputAddress("", "Vendor") + 
			buildOutputAddress("Shipping", "Vendor") + 
			"<output name=balance                  desc='Open balance for this vendor.'/>" + 
			"<output name=eligiblefor1099          desc='Whether this vendor is eligible for 1099.'/>" +
            
			"<output name=currencyname             desc='Name of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
			"<output name=currencyid               desc='Id of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
			"<output name=vendortype               desc='VendorType refers to a type of Vendor predefined within QuickBooks.'/>" + 
			"<output name=terms                    desc='A reference to terms of payment for this Customer or Vendor.'/>" + 
			"<output name=taxidentity              desc='The Federal Employer Identification Number (EIN); a string that identifies a 1099 recipient to the IRS. This property must be specified for Add operations if EligibleFor1099 is set to true.'/>" + 
			"<output name=salestaxcountry             desc='Identifies the country collecting applicable sales taxes. Only available in international editons of QuickBooks.'/>" + 
			"<output name=nameoncheck              desc='The name to be printed on checks.'/>" + 
			"<output name=timecreated              desc='The time the vendor was created.'/>" + 
			"<output name=timemodified             desc='The time the vendor was modified.'/>" +
			"<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" +
            customFieldOutputParams;
}
