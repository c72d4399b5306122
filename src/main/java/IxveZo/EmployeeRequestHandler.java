/*
 * Turns named request parameters into an employee record for an add call (value mode 0) or an
 * update call (value mode 1), and turns the record that comes back into named output values.
 * buildRequest copies each single-valued field that is present and then calls addEarningsLines to
 * add, update or delete payroll earnings items. addCustomFields attaches name/value pairs, and the
 * logging and record-to-file methods set options on the same record. On the way back,
 * handleResponse logs the response XML and then writes output rows through fillResponseFields and
 * addEarningsItems. The earnings ids that addEarningsItems outputs are plain list positions, and
 * those are the ids that addEarningsLines expects to receive again in a later update.
 */
package IxveZo;

/**
 * Helpers such as getValueMode, hasValue, formatDate, the address builders, the custom-field
 * helpers and endRow are not defined here, so they come from QbRequestBase. This class only
 * decides which employee fields go where.
 */
public class EmployeeRequestHandler extends QbRequestBase {

	/**
	 * Static, so unlike inputSchema it is the same in every value mode. Names that end in # are
	 * indexed and repeat once per earnings item; every other name holds one value per record.
	 * Address outputs come from buildOutputAddress with an empty prefix, and the custom-field
	 * outputs are appended at the end.
	 */
	public static String outputSchema = 
			"<output name='accountnumber'                 desc='The account number for this employee.'/>" +
			"<output name='name'                          desc='The name of the employee.'/>" +
			buildOutputAddress("", "Employee") +
			"<output name='alternatephone'                desc='An alternate phone number for the employee.'/>" +
			"<output name='earningsid#'                   desc='Id of the employee earnings entry.'/>" +
			"<output name='earningsrate#'                 desc='Employee Earnings rate. Used for payroll. Format Float.'/>" +
			"<output name='earningsratepercent#'          desc='Employee Earnings ratepercent. Used for payroll. Format Float.'/>" +
			"<output name='earningswageid#'               desc='A reference id to the wage. Used for payroll.'/>" +
			"<output name='earningswagename#'             desc='A reference name to the wage. Used for payroll.'/>" +
			"<output name='email'                         desc='The email address of the employee.'/>" +
			"<output name='salutation'                    desc='A salutation, such as Mr., Mrs., etc.'/>" +
			"<output name='firstname'                     desc='First name of the employee.'/>" +
			"<output name='middleinitial'                 desc='Middle initial of the employee.'/>" +
			"<output name='lastname'                      desc='Last name of the employee.'/>" +
			"<output name='jobtitle'                      desc='Job title of the employee.'/>" +
			"<output name='employeetype'                  desc='The type of employee.'/>" +
			"<output name='gender'                        desc='The gender of the Employee: gMale or gFemale.'/>" +
			"<output name='hireddate'                     desc='The date the employee was hired.'/>" +
			"<output name='ssn'                           desc='The social security number for the employee.'/>" +
			"<output name='isactive'                      desc='This property indicates whether this object is currently enabled for use by QuickBooks.'/>" +
			"<output name='notes'                         desc='This property may contain any notes you wish to make concerning the transaction.'/>" +
			"<output name='payperiod'                     desc='Indicates how often employees are paid. The default value is whatever the QuickBooks user has set in the QuickBooks Employee Preferences.'/>" +
			"<output name='payrollclassid'                desc='A reference to the class into which this employee payroll falls. Id/Name Reference Properties.'/>" +
			"<output name='payrollclassname'              desc='A reference to the class into which this employee payroll falls. Id/Name Reference Properties.'/>" +
			"<output name='phone'                         desc='The phone number of the employee.'/>" +
			"<output name='printas'                       desc='The name to be printed.'/>" +
			"<output name='mobilephone'                   desc='The employees mobile phone number.'/>" +
			"<output name='pager'                         desc='The employees pager number.'/>" +
			"<output name='pagerpin'                      desc='A personal identification number for the employees pager.'/>" +
			"<output name='fax'                           desc='The employees fax number.'/>" +
			"<output name='birthdate'                     desc='The employees date of birth.'/>" +

			"<output name='id'                            desc='A RefId is an alphanumerical identifier assigned by the server whenever an object is added to QuickBooks.'/>" +
			"<output name='releaseddate'                  desc='The date the employee was released (if he/she was released).'/>" +
			"<output name='timedataforpaychecks'          desc='Indicates whether time data is used to create paychecks for this employee.'/>" +
			"<output name='timecreated'                   desc='The time the employee was created.'/>" +
			"<output name='timemodified'                  desc='The time the employee was modified.'/>" +
			"<output name='editsequence'                  desc='An identifier for this copy of the object.'/>" +

			"<output name='sicktimeaccrualperiod'         desc='Sicktime hours accrual period.'/>" +
			"<output name='sicktimeaccrualstartdate'      desc='Sicktime accrual start date. Minimum QBXMLVersion \"5.0\". The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02.'/>" +
			"<output name='sicktimeaccrued'               desc='Sicktime hours accrued. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported. The integrated application has no permission to access personal data. The QuickBooks administrator can grant permission to access personal data through the Integrated Application preferences.'/>" +
			"<output name='sicktimeavailable'             desc='Sicktime hours available. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported. The integrated application has no permission to access personal data. The QuickBooks administrator can grant permission to access personal data through the Integrated Application preferences.'/>" +
			"<output name='sicktimemaximum'               desc='Sicktime maximum hours. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported'/>" +
			"<output name='sicktimeyearlyreset'        desc='Sicktime hours resets each year. Default false.'/>" +
			"<output name='sicktimeused'                  desc='Sicktime hours used. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported. Minimum QBXMLVersion \"5.0\". '/>" +

			"<output name='vacationtimeaccrualperiod'     desc='Vacationtime hours accrual period.'/>" +
			"<output name='vacationtimeaccrualstartdate ' desc='Vacationtime accrual start date. Minimum QBXMLVersion \"5.0\". The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02.'/>" +
			"<output name='vacationtimeaccrued'           desc='Vacationtime hours accrued. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported.'/>" +
			"<output name='vacationtimeavailable'         desc='Vacationtime hours available. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported.'/>" +
			"<output name='vacationtimemaximum'           desc='VacationTime maximum hours. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported.'/>" +
			"<output name='vacationtimeyearlyreset'    desc='Vacationtime hours resets each year. Default false.'/>" +
			"<output name='vacationtimeused'              desc='Vacationtime hours used. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported. Minimum QBXMLVersion \"5.0\".'/>" +
			customFieldOutputParams;
	  
	/**
	 * Rebuilt on each call because the set of inputs depends on the value mode. earningsbehavior#
	 * is listed only in mode 1, where each earnings row must state its behavior. In mode 0 every
	 * row is appended as a new item, so no behavior is needed.
	 */
	protected String inputSchema() {
		
		return 
			"<input name='accountnumber'                  desc='The account number for this employee.'/>" +
			buildInputAddress("", "Employee") +
			"<input name='alternatephone'                 desc='An alternate phone number for the employee.'/>" +

			"<input name='earningsid#'                    desc='Id of the employee earnings entry.'/>" +
			"<input name='earningsrate#'                  desc='Employee Earnings rate. Used for payroll. Format Float.'/>" +
			"<input name='earningsratepercent#'           desc='Employee Earnings ratepercent. Used for payroll. Format Float.'/>" +
			"<input name='earningswageid#'                desc='A reference id to the wage. Used for payroll.'/>" +
			"<input name='earningswagename#'              desc='A reference name to the wage. Used for payroll.'/>" +
			(this.getValueMode() == 1 ? "<input name='earningsbehavior#'   desc='The behavior for the earning. This is required for updating earnings. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +

			"<input name='salutation'                     desc='A salutation, such as Mr., Mrs., etc.'/>" +
			"<input name='firstname'                      desc='First name of the employee.'/>" +
			"<input name='middleinitial'                  desc='Middle initial of the employee.'/>" +
			"<input name='lastname'                       desc='Last name of the employee.'/>" +
			"<input name='jobtitle'                       desc='Job title of the employee.'/>" +
			"<input name='email'                          desc='The email address of the employee.'/>" +

			"<input name='employeetype'                   desc='The type of employee. A default value of etRegular will be assigned after Add operations if the field is not specified. This property is allowed in Add operations, and not used in Update operations.' />" +
			"<input name='gender'                         desc='The gender of the Employee: gMale or gFemale. This property is allowed in Add operations, and not used in Update operations.' />" +
			"<input name='hireddate'                      desc='The date the employee was hired. The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02.'/>" +
			"<input name='isactive'                       desc='Boolean indicating whether this object is currently enabled for use by QuickBooks.' />" +
			"<input name='notes'                          desc='This property may contain any notes you wish to make concerning the transaction.' />" +
			"<input name='payperiod'                      desc='Indicates how often employees are paid. The default value is whatever the QuickBooks user has set in the QuickBooks Employee Preferences.' />" +
			"<input name='payrollclassid'                 desc='A reference to the class into which this employee payroll falls. Id/Name Reference Properties.'/>" +
			"<input name='payrollclassname'               desc='A reference to the class into which this employee payroll falls. Id/Name Reference Properties.'/>" +
			"<input name='phone'                          desc='The phone number of the employee.'/>" +
			"<input name='printas'                        desc='The name to be printed.'/>" +
			"<input name='mobilephone'                    desc='The employees mobile phone number.'/>" +
			"<input name='pager'                          desc='The employees pager number.'/>" +
			"<input name='pagerpin'                       desc='A personal identification number for the employees pager.'/>" +
			"<input name='fax'                            desc='The employees fax number.'/>" +
			"<input name='birthdate'                      desc='The employees date of birth.'/>" +
			"<input name='timedataforpaychecks'           desc='Indicates whether time data is used to create paychecks for this employee.' />" +

			"<input name='sicktimeaccrualperiod'          desc='Sicktime hours accrual period.' value='BeginningOfYear,EveryHourOnPaycheck,EveryPaycheck' />" +
			"<input name='sicktimeaccrualstartdate'       desc='Sicktime accrual start date. Minimum QBXMLVersion \"5.0\". The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02.'/>" +
			"<input name='sicktimeaccrued'                desc='Sicktime hours accrued. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported. The integrated application has no permission to access personal data. The QuickBooks administrator can grant permission to access personal data through the Integrated Application preferences.'/>" +
			"<input name='sicktimeavailable'              desc='Sicktime hours available. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported. The integrated application has no permission to access personal data. The QuickBooks administrator can grant permission to access personal data through the Integrated Application preferences.' />" +
			"<input name='sicktimemaximum'                desc='Sicktime maximum hours. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported'/>" +
			"<input name='sicktimeyearlyreset'            desc='Sicktime hours resets each year. Default false.' values='true,false' def='false' />" +
			"<input name='sicktimeused'                   desc='Sicktime hours used. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported. Minimum QBXMLVersion \"5.0\". '/>" +

			"<input name='vacationtimeaccrualperiod'      desc='Vacationtime hours accrual period.' value='BeginningOfYear,EveryHourOnPaycheck,EveryPaycheck' />" +
			"<input name='vacationtimeaccrualstartdate'   desc='Vacationtime accrual start date. Minimum QBXMLVersion \"5.0\". The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02.'/>" +
			"<input name='vacationtimeaccrued'            desc='Vacationtime hours accrued. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported.'/>" +
			"<input name='vacationtimeavailable'          desc='Vacationtime hours available. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported.' />" +
			"<input name='vacationtimemaximum'            desc='VacationTime maximum hours. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported.'/>" +
			"<input name='vacationtimeyearlyreset'        desc='Vacationtime hours resets each year. Default false.' values='true,false' def='false' />" +
			"<input name='vacationtimeused'               desc='Vacationtime hours used. Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\". Seconds are not supported. Minimum QBXMLVersion \"5.0\".'/>" +

			"";
	}
	
	/**
	 * Applies the indexed earnings parameters to rec. In mode 0 the record's earnings list is
	 * replaced by one new item per row. In mode 1 each row adds a new item, or updates or deletes
	 * an existing item found by its id. Throws InvalidParamException on the first bad row, and
	 * items changed by earlier rows stay changed. If the value mode is neither 0 nor 1, nCount
	 * stays 0 and nothing is touched.
	 */
	private void addEarningsLines(RequestParams request, EmployeeRecord rec) throws QbException {
		int i, nCount=0, iIndex;
		String sEarningsId, sEarningsRate, sEarningsRatePercent, sEarningsWageId, sEarningsWageName, sEarningsBehavior;
		
		// In an update, every row must carry a behavior, so the number of behaviors sets the
		// number of rows processed.
		if(getValueMode() == 1) {
			nCount = request.getCount("earningsbehavior");
		} else if(getValueMode() == 0) {
			// In an add, each new item needs a wage name or a wage id, so the larger of the two
			// counts sets the row count. For example, 2 names and 3 ids give 3 rows, and the third
			// row has only an id.
			int earningswagename = request.getCount("earningswagename");
			int earningswageid = request.getCount("earningswageid");
			nCount = earningswagename > earningswageid ? earningswagename : earningswageid;
			// Clearing existing items first means row i is appended at position i, which is why
			// iIndex can stay equal to i in mode 0.
			rec.resetEarnings();
		}
		// the earnings ids are the positions the earnings had when read; deletes shift the later ones
		java.util.List<Integer> earningsIds = new java.util.ArrayList<>();
		// Each item present before any change gets its own position as its id. For example, 3
		// items give [0, 1, 2]. The list is kept the same length as the record's earnings list, so
		// a list position is also a record position.
		for(i=0; i<rec.getEarningsCount(); i++) earningsIds.add(i);
		
		for(i=0; i<nCount; i++) {
			// The default target position is the row index. Mode 0 uses it unchanged; mode 1
			// replaces it for every behavior.
			iIndex = i;

			sEarningsId = request.getIndexedValue("earningsid", i);
			sEarningsWageName = request.getIndexedValue("earningswagename", i);
			sEarningsWageId = request.getIndexedValue("earningswageid", i);
			sEarningsRatePercent = request.getIndexedValue("earningsratepercent", i);
			sEarningsRate = request.getIndexedValue("earningsrate", i);
			sEarningsBehavior = request.getIndexedValue("earningsbehavior", i);
			
			if(getValueMode() == 1) {
				
				// A row without a behavior aborts the whole update, including any rows after it.
				if(StringUtil.isEmpty(sEarningsBehavior)) {
					throw new InvalidParamException("The earningsbehavior must be specified for Update earnings.");
				} else if (sEarningsBehavior.toUpperCase().equals("ADD")) {
					// The count is read before addEarnings, so it is the position of the item
					// about to be appended. With 2 existing items, the new one lands at position
					// 2.
					iIndex = rec.getEarningsCount();
					rec.addEarnings();
					// The -1 placeholder keeps earningsIds aligned with the record's list. Because
					// an id of -1 is rejected below, an item added in this request cannot be
					// addressed by id later in the same request.
					earningsIds.add(-1);
				} else {
					// Every behavior other than ADD reaches this branch, and so does unrecognised
					// text. Such a row needs an id and is then handled as an update unless it is
					// DELETE.
					if(StringUtil.isEmpty(sEarningsId)) {
						throw new InvalidParamException("The earningsid must be specified to update or delete earnings items.");
					} else {
						int iEarningsId = -1;
						
						// The id is mapped to the item's current position, not taken as a
						// position. For example, after id 0 is deleted from [0, 1, 2] the list is
						// [1, 2], so id 2 resolves to position 1.
						try {
							iEarningsId = Integer.parseInt(sEarningsId);
							iIndex = earningsIds.indexOf(iEarningsId);
						} catch (Exception e) { }

						// Text that is not a number leaves iEarningsId at -1, and an id that is
						// not in the list (never read, or already deleted) makes indexOf return
						// -1. Both cases throw. For example, with 3 items read, "5" fails, and so
						// does "-1".
						if(iEarningsId == -1 || iIndex == -1) {
							throw new InvalidParamException("The earningsid " + sEarningsId + " is not a proper id.");
						}
					}
				}
				
				// The item is removed from the record and from earningsIds at the same position so
				// the two lists stay in step. continue skips the setters, since there is no item
				// left to set.
				if (sEarningsBehavior.toUpperCase().equals("DELETE")) {
					rec.removeEarnings(iIndex);
					// iIndex is a primitive int, so this calls List.remove(int), which removes by
					// position, not by value.
					earningsIds.remove(iIndex);
					continue;
				}
			} else if(getValueMode() == 0) {
				// Checked per row, so a row with only a rate or a percent is rejected in an add.
				if(StringUtil.isEmpty(sEarningsWageName) && StringUtil.isEmpty(sEarningsWageId)) {
					throw new InvalidParamException("Either the earningswagename or the earningswageid must be provided.");
				}
				// Appended at position i, because the list was cleared before the loop.
				rec.addEarnings();
			}
			
			// Only values that are present are written, so an update row changes just the parts it
			// sends and keeps the rest of the item.
			if(hasValue(sEarningsRate)) 
				rec.setEarningsRate(iIndex, sEarningsRate);
			if(hasValue(sEarningsRatePercent))
				rec.setEarningsRatePercent(iIndex, sEarningsRatePercent);
			if(!StringUtil.isEmpty(sEarningsWageId))
				rec.setEarningsWageId(iIndex, sEarningsWageId);
			if(!StringUtil.isEmpty(sEarningsWageName))
				rec.setEarningsWageName(iIndex, sEarningsWageName);
		}
		
		if(getValueMode() == 1 && nCount > 0 && rec.getEarningsCount() == 0) {
			// every earnings item was removed, so flag the list for clearing
			rec.config("ClearEarningsFlag=True");
		}
	}

	/**
	 * Copies each field that is present in the request onto rec and leaves missing fields as they
	 * are, which lets an update send only the fields it changes. Text fields for enumerations
	 * become the record's integer codes. The first unknown enumeration value throws, and fields
	 * set before it stay set. Earnings are handled last.
	 */
	protected void buildRequest(RequestParams request, EmployeeRecord rec) throws QbException {
		String sTemp;

		// Set only when non-empty, checked with StringUtil.isEmpty, while most other fields go
		// through hasValue.
		if(!StringUtil.isEmpty(request.getValue("name")))
			rec.setName(request.getValue("name"));

		if(hasValue(request.getValue("accountnumber")))
			rec.setAccountNumber(request.getValue("accountnumber"));

		// Always called, whether or not any address inputs are present, with the record's current
		// address passed in as the base.
		rec.setAddress(buildAddressXml(request, "", rec.getAddress()));
		
		if(hasValue(request.getValue("alternatephone")))
			rec.setAlternatePhone(request.getValue("alternatephone"));

		if(hasValue(request.getValue("email")))
			rec.setEmail(request.getValue("email"));

		// Fields without a dedicated setter go through config with a "Key=value" string.
		// fillResponseFields reads them back with config("Key") using the same key names.
		if(hasValue(request.getValue("salutation")))
			rec.config("Salutation=" + request.getValue("salutation"));

		if(hasValue(request.getValue("firstname")))
			rec.config("FirstName=" + request.getValue("firstname"));

		if(hasValue(request.getValue("middleinitial")))
			rec.config("MiddleInitial=" + request.getValue("middleinitial"));

		if(hasValue(request.getValue("lastname")))
			rec.config("LastName=" + request.getValue("lastname"));

		if(hasValue(request.getValue("jobtitle")))
			rec.config("JobTitle=" + request.getValue("jobtitle"));

		// Matched case-insensitively, with or without the "et" prefix. For example, "etOfficer"
		// becomes "etofficer", which gives code 2. The codes 0–4 are the same ones
		// fillResponseFields turns back into names.
		if(!StringUtil.isEmpty(request.getValue("employeetype"))) {
			sTemp = request.getValue("employeetype").toLowerCase();
			if(sTemp.equals("unspecified") || sTemp.equals("etunspecified")) {
				rec.setEmployeeType(0);
			} else if(sTemp.equals("regular") || sTemp.equals("etregular")) {
				rec.setEmployeeType(1);
			} else if(sTemp.equals("officer") || sTemp.equals("etofficer")) {
				rec.setEmployeeType(2);
			} else if(sTemp.equals("statutory") || sTemp.equals("etstatutory")) {
				rec.setEmployeeType(3);
			} else if(sTemp.equals("owner") || sTemp.equals("etowner")) {
				rec.setEmployeeType(4);
			} else {
				throw new InvalidParamException("Unknown EmployeeType.  Please set one of the following: Unspecified, Regular, Officer, Statutory, Owner.");
			}
		}

		// Same scheme as employee type, with a "g" prefix. "gFemale" becomes "gfemale", which
		// gives code 2.
		if(!StringUtil.isEmpty(request.getValue("gender"))) {
			sTemp = request.getValue("gender").toLowerCase();
			if(sTemp.equals("unspecified") || sTemp.equals("gunspecified")) {
				rec.setGender(0);
			} else if(sTemp.equals("male") || sTemp.equals("gmale")) {
				rec.setGender(1);
			} else if(sTemp.equals("female") || sTemp.equals("gfemale")) {
				rec.setGender(2);
			} else {
				throw new InvalidParamException("Unknown Gender.  Please set one of the following: Unspecified, Male, Female.");
			}
		}

		// Dates pass through formatDate before they are stored; birthdate and both accrual start
		// dates do the same.
		if(hasValue(request.getValue("hireddate")))
			rec.setHiredDate(formatDate(request.getValue("hireddate")));

		if(!StringUtil.isEmpty(request.getValue("isactive")))
			rec.setActive(BoolParser.parse(request.getValue("isactive")));

		if(hasValue(request.getValue("notes")))
			rec.setNotes(request.getValue("notes"));

		// Accepts the bare name or the "pp" prefix, in any case, and maps it to codes 1–7. No
		// input maps to 0, which fillResponseFields outputs as NotSet.
		if(!StringUtil.isEmpty(request.getValue("payperiod"))) {
			sTemp = request.getValue("payperiod").toLowerCase();
			if(sTemp.equals("daily") || sTemp.equals("ppdaily")) {
				rec.setPayPeriod(1);
			} else if(sTemp.equals("weekly") || sTemp.equals("ppweekly")) {
				rec.setPayPeriod(2);
			} else if(sTemp.equals("biweekly") || sTemp.equals("ppbiweekly")) {
				rec.setPayPeriod(3);
			} else if(sTemp.equals("semimonthly") || sTemp.equals("ppsemimonthly")) {
				rec.setPayPeriod(4);
			} else if(sTemp.equals("monthly") || sTemp.equals("ppmonthly")) {
				rec.setPayPeriod(5);
			} else if(sTemp.equals("quarterly") || sTemp.equals("ppquarterly")) {
				rec.setPayPeriod(6);
			} else if(sTemp.equals("yearly") || sTemp.equals("ppyearly")) {
				rec.setPayPeriod(7);
			} else {
				throw new InvalidParamException("Unknown PayPeriod.  Please set one of the following: Daily, Weekly, Biweekly, Semimonthly, Monthly, Quarterly, Yearly.");
			}
		}

		if(hasValue(request.getValue("payrollclassid")))
			rec.setPayrollClassId(request.getValue("payrollclassid"));

		if(hasValue(request.getValue("payrollclassname")))
			rec.setPayrollClassName(request.getValue("payrollclassname"));

		if(hasValue(request.getValue("phone")))
			rec.setPhone(request.getValue("phone"));

		if(hasValue(request.getValue("releaseddate")))
			rec.setReleasedDate(formatDate(request.getValue("releaseddate")));

		if(hasValue(request.getValue("ssn")))
			rec.setSsn(request.getValue("ssn"));

		if(hasValue(request.getValue("printas")))
			rec.config("PrintAs=" + request.getValue("printas"));

		if(hasValue(request.getValue("mobilephone")))
			rec.config("Mobile=" + request.getValue("mobilephone"));

		if(hasValue(request.getValue("pager")))
			rec.config("Pager=" + request.getValue("pager"));

		if(hasValue(request.getValue("pagerpin")))
			rec.config("PagerPIN=" + request.getValue("pagerpin"));

		if(hasValue(request.getValue("fax")))
			rec.config("Fax=" + request.getValue("fax"));

		// The formatted date is stored through config under BirthDate, the key that
		// fillResponseFields reads back.
		if(hasValue(request.getValue("birthdate")))
			rec.config("BirthDate=" + formatDate(request.getValue("birthdate")));

		// Four spellings, with or without the "td" prefix, map to two codes: 1 to use time data
		// and 2 not to.
		if(!StringUtil.isEmpty(request.getValue("timedataforpaychecks"))) {
			sTemp = request.getValue("timedataforpaychecks").toLowerCase();
			if(sTemp.equals("usetimedata")) {
				rec.setTimeDataForPaychecks(1);
			} else if(sTemp.equals("donotusetimedata")) {
				rec.setTimeDataForPaychecks(2);
			} else if(sTemp.equals("tdusetimedata")) {
				rec.setTimeDataForPaychecks(1);
			} else if(sTemp.equals("tddonotusetimedata")) {
				rec.setTimeDataForPaychecks(2);
			} else {
				throw new InvalidParamException("Unknown TimeDataForPaychecks.  Please set one of the following: UseTimeData, DoNotUseTimeData.");
			}
		}

		// The block is entered only when at least one of these six sick-time fields is present.
		// Sending only sicktimeyearlyreset therefore changes nothing, because the reset flag is
		// read inside the block.
		if(hasValue(request.getValue("sicktimeaccrualperiod")) || hasValue(request.getValue("sicktimeaccrualstartdate")) || hasValue(request.getValue("sicktimeaccrued"))
		   || hasValue(request.getValue("sicktimemaximum")) || hasValue(request.getValue("sicktimeavailable")) || hasValue(request.getValue("sicktimeused"))) {
			sTemp = request.getValue("sicktimeaccrualperiod");
			if(!StringUtil.isEmpty(sTemp)) {
				// Compared exactly and case-sensitively, unlike employee type. Any other text
				// leaves the accrual period as it was, without an error.
				if(sTemp.equals("BeginningOfYear")) {
					rec.setSickTimeAccrualPeriod(1);
				} else if(sTemp.equals("EveryHourOnPaycheck")) {
					rec.setSickTimeAccrualPeriod(2);
				} else if(sTemp.equals("EveryPaycheck")) {
					rec.setSickTimeAccrualPeriod(3);
				}
			}
			if(hasValue(request.getValue("sicktimeaccrualstartdate")))
				rec.setSickTimeAccrualStartDate(formatDate(request.getValue("sicktimeaccrualstartdate")));
			if(hasValue(request.getValue("sicktimeaccrued")))
				rec.setSickTimeAccrued(request.getValue("sicktimeaccrued"));
			if(hasValue(request.getValue("sicktimemaximum")))
				rec.setSickTimeMaximum(request.getValue("sicktimemaximum"));
			if(hasValue(request.getValue("sicktimeavailable")))
				rec.setSickTimeAvailable(request.getValue("sicktimeavailable"));
			if(hasValue(request.getValue("sicktimeused")))
				rec.setSickTimeUsed(request.getValue("sicktimeused"));

			// Parsed by BoolParser, but only when the request also carries one of the six fields
			// that open this block.
			sTemp = request.getValue("sicktimeyearlyreset");
			if(!StringUtil.isEmpty(sTemp)) {
				rec.setSickTimeYearlyReset(BoolParser.parse(sTemp));
			}
		}

		// Same rule as sick time: vacationtimeyearlyreset alone does not open the block.
		if(hasValue(request.getValue("vacationtimeaccrualperiod")) || hasValue(request.getValue("vacationtimeaccrualstartdate")) || hasValue(request.getValue("vacationtimeaccrued"))
		   || hasValue(request.getValue("vacationtimemaximum")) || hasValue(request.getValue("vacationtimeavailable")) || hasValue(request.getValue("vacationtimeused"))) {
			sTemp = request.getValue("vacationtimeaccrualperiod");
			if(!StringUtil.isEmpty(sTemp)) {
				// Exact, case-sensitive match against the three names listed in the input schema;
				// codes 1–3 are what fillResponseFields maps back.
				if(sTemp.equals("BeginningOfYear")) {
					rec.setVacationTimeAccrualPeriod(1);
				} else if(sTemp.equals("EveryHourOnPaycheck")) {
					rec.setVacationTimeAccrualPeriod(2);
				} else if(sTemp.equals("EveryPaycheck")) {
					rec.setVacationTimeAccrualPeriod(3);
				}
			}
			if(hasValue(request.getValue("vacationtimeaccrualstartdate")))
				rec.setVacationTimeAccrualStartDate(formatDate(request.getValue("vacationtimeaccrualstartdate")));
			if(hasValue(request.getValue("vacationtimeaccrued")))
				rec.setVacationTimeAccrued(request.getValue("vacationtimeaccrued"));
			if(hasValue(request.getValue("vacationtimemaximum")))
				rec.setVacationTimeMaximum(request.getValue("vacationtimemaximum"));
			if(hasValue(request.getValue("vacationtimeavailable")))
				rec.setVacationTimeAvailable(request.getValue("vacationtimeavailable"));
			if(hasValue(request.getValue("vacationtimeused")))
				rec.setVacationTimeUsed(request.getValue("vacationtimeused"));

			sTemp = request.getValue("vacationtimeyearlyreset");
			if(!StringUtil.isEmpty(sTemp)) {
				rec.setVacationTimeYearlyReset(BoolParser.parse(sTemp));
			}
		}
		
		// Runs after all single-valued fields, so an earnings error thrown here comes after those
		// fields have already been written to rec.
		addEarningsLines(request, rec);
	}

	/**
	 * Adds one custom field per non-blank customfield_name. The value at the same index becomes
	 * the field's value, and a null value becomes an empty string.
	 */
	protected void addCustomFields(RequestParams request, EmployeeRecord rec) throws QbException {
		int i, n;
		boolean bAddedAny = false;
		String sName, sTemp;

		n = request.getCount("customfield_name");

		if(n > 0)
			rec.setRefId(rec.getRefId());

		for(i=0; i<n; i++) {
			sName = request.getIndexedValue("customfield_name", i);
			// Blank names are skipped, and the value at that index is dropped with them.
			if(!StringUtil.isEmpty(sName)) {
				sTemp = request.getIndexedValue("customfield_value", i);
				rec.addCustomField(sName, sTemp != null ? sTemp : "");
				// Records whether any field was actually added, so the ref id below is set again
				// only in that case.
				bAddedAny = true;
			}
		}

		if(bAddedAny)
			rec.setRefId(rec.getRefId());
	}

	/**
	 * Logs the raw response before building any output, so it is recorded even if filling the
	 * output throws.
	 */
	protected void handleResponse(RequestParams request, EmployeeRecord rec) throws QbException {
		logResponse(request, rec);
		String outputitem = request.getValue("outputitem");
		// The comparison with "earnings" is exact and case-sensitive. In that mode each earnings
		// item gets its own row carrying the parent fields, and a record with no earnings produces
		// no row at all.
		if(!StringUtil.isEmpty(outputitem) && outputitem.equals("earnings")) {
			addEarningsItems(request, rec, true);
		} else {
			// Default layout: one row for the record, with the earnings as indexed # outputs
			// inside it.
			fillResponseFields(request, rec);
			addEarningsItems(request, rec, false);
			// finish the record's output row
			request.endRow();
		}
	}
	
	/**
	 * Writes the record's fields as named outputs, turning integer codes back into the same names
	 * buildRequest accepts. A code outside the handled cases writes nothing for that field.
	 */
	private void fillResponseFields(RequestParams request, EmployeeRecord rec) throws QbException {
		request.setOutput("accountnumber", rec.getAccountNumber());
		// Name, hired date, released date, birth date, the created and modified times, and the
		// accrual start dates are written only when non-empty; most other fields are written even
		// when blank.
		if(!StringUtil.isEmpty(rec.getName())) {
			request.setOutput("name", rec.getName());
		}

		request.setOutput("salutation", rec.config("Salutation"));
		request.setOutput("firstname", rec.config("FirstName"));
		request.setOutput("middleinitial", rec.config("MiddleInitial"));
		request.setOutput("lastname", rec.config("LastName"));
		request.setOutput("jobtitle", rec.config("JobTitle"));
		parseAddressFields(request, "", rec.getAddress());
		request.setOutput("alternatephone", rec.getAlternatePhone());
		request.setOutput("email", rec.getEmail());
		// Codes 0–4 give the names whose lower-case forms buildRequest maps back to the same
		// codes, so the values round-trip.
		switch(rec.getEmployeeType()) {
		case 0:
			request.setOutput("employeetype", "Unspecified");
			break;
		case 1:
			request.setOutput("employeetype", "Regular");
			break;
		case 2:
			request.setOutput("employeetype", "Officer");
			break;
		case 3:
			request.setOutput("employeetype", "Statutory");
			break;
		case 4:
			request.setOutput("employeetype", "Owner");
			break;
		}
		switch(rec.getGender()) {
		case 0:
			request.setOutput("gender", "Unspecified");
			break;
		case 1:
			request.setOutput("gender", "Male");
			break;
		case 2:
			request.setOutput("gender", "Female");
			break;
		}
		if(!StringUtil.isEmpty(rec.getHiredDate()))
			request.setOutput("hireddate", rec.getHiredDate());
		// String concatenation turns the boolean into "true" or "false".
		request.setOutput("isactive", "" + rec.isActive());
		request.setOutput("notes", rec.getNotes());
		// Code 0 is written as NotSet, a value buildRequest does not accept as input.
		switch(rec.getPayPeriod()) {
		case 0:
			request.setOutput("payperiod", "NotSet");
			break;
		case 1:
			request.setOutput("payperiod", "Daily");
			break;
		case 2:
			request.setOutput("payperiod", "Weekly");
			break;
		case 3:
			request.setOutput("payperiod", "Biweekly");
			break;
		case 4:
			request.setOutput("payperiod", "Semimonthly");
			break;
		case 5:
			request.setOutput("payperiod", "Monthly");
			break;
		case 6:
			request.setOutput("payperiod", "Quarterly");
			break;
		case 7:
			request.setOutput("payperiod", "Yearly");
			break;
		}
		request.setOutput("payrollclassid", rec.getPayrollClassId());
		request.setOutput("payrollclassname", rec.getPayrollClassName());
		request.setOutput("phone", rec.getPhone());
		request.setOutput("ssn", rec.getSsn());
		// The output id is the record's RefId; the earnings ids are separate positions.
		request.setOutput("id", rec.getRefId());

		if(!StringUtil.isEmpty(rec.getReleasedDate()))
			request.setOutput("releaseddate", rec.getReleasedDate());

		request.setOutput("printas", rec.config("PrintAs"));
		request.setOutput("mobilephone", rec.config("Mobile"));
		request.setOutput("pager", rec.config("Pager"));
		request.setOutput("pagerpin", rec.config("PagerPIN"));
		request.setOutput("fax", rec.config("Fax"));

		if(!StringUtil.isEmpty(rec.config("BirthDate")))
			request.setOutput("birthdate", rec.config("BirthDate"));

		switch(rec.getTimeDataForPaychecks()) {
		case 0:
			request.setOutput("timedataforpaychecks", "NotSet");
			break;
		case 1:
			request.setOutput("timedataforpaychecks", "UseTimeData");
			break;
		case 2:
			request.setOutput("timedataforpaychecks", "DoNotUseTimeData");
			break;
		}

		if(!StringUtil.isEmpty(rec.config("TimeCreated")))
			request.setOutput("timecreated", rec.config("TimeCreated"));

		if(!StringUtil.isEmpty(rec.config("TimeModified")))
			request.setOutput("timemodified", rec.config("TimeModified"));

		request.setOutput("editsequence", rec.config("EditSequence"));

		// Code 0 is written as an empty string here, unlike pay period and time data, which write
		// NotSet for 0.
		if(rec.getSickTimeAccrualPeriod() == 0) {
			request.setOutput("sicktimeaccrualperiod", "");
		} else if(rec.getSickTimeAccrualPeriod() == 1) {
			request.setOutput("sicktimeaccrualperiod", "BeginningOfYear");
		} else if(rec.getSickTimeAccrualPeriod() == 2) {
			request.setOutput("sicktimeaccrualperiod", "EveryHourOnPaycheck");
		} else if(rec.getSickTimeAccrualPeriod() == 3) {
			request.setOutput("sicktimeaccrualperiod", "EveryPaycheck");
		}
		request.setOutput("sicktimeaccrued", rec.getSickTimeAccrued());
		request.setOutput("sicktimeavailable", rec.getSickTimeAvailable());
		request.setOutput("sicktimeused", rec.getSickTimeUsed());
		request.setOutput("sicktimemaximum", rec.getSickTimeMaximum());
		if(!StringUtil.isEmpty(rec.getSickTimeAccrualStartDate()))
			request.setOutput("sicktimeaccrualstartdate", rec.getSickTimeAccrualStartDate());
		// Always written, so a record without the setting shows "false".
		request.setOutput("sicktimeyearlyreset", rec.getSickTimeYearlyReset() ? "true" : "false");

		if(rec.getVacationTimeAccrualPeriod() == 0) {
			request.setOutput("vacationtimeaccrualperiod", "");
		} else if(rec.getVacationTimeAccrualPeriod() == 1) {
			request.setOutput("vacationtimeaccrualperiod", "BeginningOfYear");
		} else if(rec.getVacationTimeAccrualPeriod() == 2) {
			request.setOutput("vacationtimeaccrualperiod", "EveryHourOnPaycheck");
		} else if(rec.getVacationTimeAccrualPeriod() == 3) {
			request.setOutput("vacationtimeaccrualperiod", "EveryPaycheck");
		}
		request.setOutput("vacationtimeaccrued", rec.getVacationTimeAccrued());
		request.setOutput("vacationtimeavailable", rec.getVacationTimeAvailable());
		request.setOutput("vacationtimeused", rec.getVacationTimeUsed());
		request.setOutput("vacationtimemaximum", rec.getVacationTimeMaximum());
		if(!StringUtil.isEmpty(rec.getVacationTimeAccrualStartDate()))
			request.setOutput("vacationtimeaccrualstartdate", rec.getVacationTimeAccrualStartDate());
		request.setOutput("vacationtimeyearlyreset", rec.getVacationTimeYearlyReset() ? "true" : "false");

		// Custom fields are parsed from the raw response XML, after every named field has been
		// set.
		readCustomFields(request, rec.getResponseXml());		
	}
	
	/**
	 * Writes each earnings item as indexed outputs. With writeFields false, all items go into the
	 * current row; with it true, each item gets its own row.
	 */
	private void addEarningsItems(RequestParams request, EmployeeRecord rec, boolean writeFields) throws QbException {
		int nCount = rec.getEarningsCount();
		for(int i=0; i<nCount; i++) {
			// The id written is the item's list position i. For example, 2 items give "0" and "1",
			// which are exactly the ids addEarningsLines accepts in a later update.
			request.setOutput("earningsid#", "" + i);
			request.setOutput("earningsrate#", rec.getEarningsRate(i));
			request.setOutput("earningsratepercent#", rec.getEarningsRatePercent(i));
			request.setOutput("earningswageid#", rec.getEarningsWageId(i));
			request.setOutput("earningswagename#", rec.getEarningsWageName(i));
			
			// writeFields lists the parent fields of this record with each
			// earnings item, so both are output in the same row
			if(writeFields) {
				// Runs once per item, so the whole parent field set, including the custom-field
				// parse of the response XML, is repeated for every row.
				fillResponseFields(request, rec);
				// finish this output row and start another one
				request.endRow();
			}
		}
	}

	/**
	 * Writes nothing unless a logfile is given. Modes 1 and 0 log the request XML under an Update
	 * or Add label; any other mode logs only the short class name. Entries are written at level 2.
	 */
	protected void logRequest(RequestParams request, EmployeeRecord rec) throws QbException {
		String logFile = request.getValue("logfile");
		if(!StringUtil.isEmpty(logFile)) {
			String sRequestType = "";

			if (getValueMode() == 1) {
				sRequestType += "Update request:\r\n" + rec.getRequestXml() + "\r\n";
			} else if(getValueMode() == 0) {
				sRequestType += "Add request:\r\n" + rec.getRequestXml() + "\r\n";
			} else {
				sRequestType += StringUtil.shortClassName(this) + " request sent\r\n";
			}
			// A CRLF is prepended so each entry starts on its own line.
			LogManager.forFile(logFile).log(2, "\r\n" + sRequestType);
		}
	}

	/**
	 * Writes the record's full response XML to the logfile at level 2 whenever a logfile is given.
	 */
	protected void logResponse(RequestParams request, EmployeeRecord rec) throws QbException {
		String logFile = request.getValue("logfile");
		if(!StringUtil.isEmpty(logFile)) {
			String verbosity = request.getValue("verbosity");
			if(StringUtil.isEmpty(verbosity))
				verbosity = "2";

			LogManager.forFile(logFile).log(2, "\r\nResponse:\r\n" + rec.getResponseXml());
		}
	}

	/**
	 * Sets the record's RecordToFile option only when recordtofile is non-empty. The path is
	 * wrapped in double quotes inside the config string, and no other quoting or escaping is
	 * applied.
	 */
	@Override
	protected void addRecordToFile(RequestParams request, EmployeeRecord rec) throws QbException {
		String outputToFile = request.getValue("recordtofile");
		if(!StringUtil.isEmpty(outputToFile)) {
			rec.config("RecordToFile=\"" + outputToFile + "\"");
		}
	}
}
