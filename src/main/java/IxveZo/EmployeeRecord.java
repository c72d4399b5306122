/*
 * Maps an employee to named, typed columns and back: initFields builds the record's columns at
 * construction, and the payroll data is held as a nested Payroll element that owns the earnings
 * list and the SickHours and VacationHours elements. The accessors read and write through those
 * column objects, so each coded int property is stored as text and converted by its position in a
 * fixed name array. ClearEarnings lives in the payroll element but is reached as a record property
 * through accessProperty. Payroll adds Mod to its element name when it writes in MOD mode.
 */
package IxveZo;

/**
 * The Employee component (EmployeeRecord as its helper names it; OtherNameQuery is this class
 * under another name): names, address, contact data, employment data, and the payroll data
 * (EmployeePayrollInfo, sent as EmployeePayrollInfoMod in an update): pay period, class, earnings
 * (Earnings: a wage item and its rate; an earnings line's id is its index), time data for paychecks,
 * sick and vacation hours. The coded values are ints: EmployeeType 0-4 (Unspecified, Regular,
 * Officer, Statutory, Owner), Gender 0-2, PayPeriod 0-7 (NotSet, Daily ... Yearly),
 * TimeDataForPaychecks 0-2 (NotSet, UseTimeData, DoNotUseTimeData), AccrualPeriod 0-3.
 */
class EmployeeRecord extends EntityBase {
	/**
	 * Each array's position is its int code: setEmployeeType(2) stores Officer, and reading
	 * Officer back gives 2. Index 0 of TYPES, GENDERS, PERIODS and ACCRUAL is the empty string, so
	 * code 0 writes an empty value.
	 */
	private static final String[] TYPES = { "", "Regular", "Officer", "Statutory", "Owner" };
	private static final String[] GENDERS = { "", "Male", "Female" };
	private static final String[] PERIODS = { "", "Daily", "Weekly", "Biweekly", "Semimonthly", "Monthly", "Quarterly", "Yearly" };
	/**
	 * Unlike the other arrays, index 0 here is the text NotSet, so setTimeDataForPaychecks(0)
	 * writes NotSet rather than an empty value.
	 */
	private static final String[] TIME_DATA = { "NotSet", "UseTimeData", "DoNotUseTimeData" };
	private static final String[] ACCRUAL = { "", "BeginningOfYear", "EveryHourOnPaycheck", "EveryPaycheck" };

	/**
	 * These are the columns the typed accessors below need; the other employee columns exist only
	 * in the column list built in initFields.
	 */
	private BoundedStringField name, phone, altPhone, ssn, email, type, gender, accountNumber, notes;
	private DateField hired, released;
	private BooleanColumn active;
	private AggregateField address;
	private Payroll payroll;

	/** SickHours or VacationHours. */
	static final class Hours extends BaseElement {
		/**
		 * The given name tells SickHours and VacationHours apart; both share the one column layout
		 * from initColumns.
		 */
		Hours(String name) {
			init(name, 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			// The sick and vacation accessors of EmployeeRecord address these columns by these
			// names. For example, AccrualPeriod stores the ACCRUAL text for a code.
			columns = new Column[] { new BoundedStringField(null, "", "HoursAvailable", "HoursAvailable", 1, 1, 2),
					new BoundedStringField(null, "", "AccrualPeriod", "AccrualPeriod", 1, 1, 2), new BoundedStringField(null, "", "HoursAccrued", "HoursAccrued", 1, 1, 2),
					new BoundedStringField(null, "", "MaximumHours", "MaximumHours", 1, 1, 2),
					new BooleanColumn(null, 0, "IsResettingHoursEachNewYear", "IsResettingHoursEachNewYear", 1, 1, 2),
					new BoundedStringField(null, "", "HoursUsed", "HoursUsed", 1, 1, 2), new DateField(null, "", "AccrualStartDate", "AccrualStartDate", 1, 1, 2) };
			// columnCount is taken from the array just built, so adding a column to the array
			// keeps the count in step.
			columnCount = columns.length;
		}
	}

	/** An earnings line: the wage payroll item and its rate or rate percent. */
	static final class Earning extends BaseElement {
		Earning() {
			init("Earnings", 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			// Rate and RatePercent are two separate decimal columns, each set on its own through
			// setEarningsRate and setEarningsRatePercent.
			columns = new Column[] { new RefField(null, "", "Wage", "PayrollItemWageRef", 0, 0, 2), new DecimalColumn(null, "", "Rate", "Rate", 1, 1, 2),
					new DecimalColumn(null, "", "RatePercent", "RatePercent", 1, 1, 2) };
			columnCount = columns.length;
		}
	}

	/** EmployeePayrollInfo (EmployeePayrollInfoMod in an update). */
	static final class Payroll extends BaseElement {
		ChildListField earnings;
		Hours sick, vacation;

		Payroll() {
			init("EmployeePayrollInfo", 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			// earnings, sick and vacation are kept in fields as well as in the column array, so
			// the record's accessors reach these same instances directly. Earning::new is the
			// supplier the list is given for making a line.
			earnings = new ChildListField(this, "Earnings", "Earnings", "Earnings", "Earnings", 1, 1, 2, Earning::new);
			sick = new Hours("SickHours");
			vacation = new Hours("VacationHours");
			columns = new ColumnField[] { new BoundedStringField(null, "", "PayPeriod", "PayPeriod", 1, 1, 2), new RefField(null, "", "Class", "ClassRef", 1, 1, 2),
					new BooleanColumn(null, 0, "ClearEarnings", "ClearEarnings", 2, 1, 2), earnings,
					new BoundedStringField(null, "", "TimeData", "UseTimeDataToCreatePaychecks", 1, 1, 2), sick, vacation };
			columnCount = columns.length;
		}

		@Override
		String toXml(int mode) throws DataException {
			// In MOD mode the name gains Mod, so EmployeePayrollInfo becomes
			// <EmployeePayrollInfoMod>…</EmployeePayrollInfoMod>; any other mode keeps the plain
			// name. The same mode is passed on to inner for the children.
			String tag = mode == MOD ? xmlName + "Mod" : xmlName;
			return "<" + tag + ">" + inner(mode) + "</" + tag + ">";
		}
	}

	EmployeeRecord() {
		super(null);
		// listObject is set before initFields runs, so it is already true when listHeader() is
		// called there.
		listObject = true;
		initFields();
	}

	@Override
	String getTypeName() {
		return "Employee";
	}

	@Override
	protected void initFields() {
		// The first four entries from listHeader go in front of the employee's own columns in
		// setColumns.
		ColumnField[] h = listHeader();
		name = new BoundedStringField(this, "", "Name", "Name", 2, 2, 0);
		active = new BooleanColumn(this, 0, "IsActive", "IsActive", 1, 1, 2);
		// Salutation, the name parts, job title and the other columns held only as locals have no
		// typed accessor here; they exist solely in the column list passed to setColumns.
		BoundedStringField salutation = new BoundedStringField(this, "", "Salutation", "Salutation", 1, 1, 2, 15);
		BoundedStringField firstName = new BoundedStringField(this, "", "FirstName", "FirstName", 1, 1, 2, 25);
		BoundedStringField middleName = new BoundedStringField(this, "", "MiddleInitial", "MiddleName", 1, 1, 2, 5);
		BoundedStringField lastName = new BoundedStringField(this, "", "LastName", "LastName", 1, 1, 2, 25);
		BoundedStringField jobTitle = new BoundedStringField(this, "", "JobTitle", "JobTitle", 1, 1, 2, 41);
		address = new AggregateField(this, "Address", "EmployeeAddress", 1, 1, 2);
		BoundedStringField printAs = new BoundedStringField(this, "", "PrintAs", "PrintAs", 1, 1, 2, 41);
		phone = new BoundedStringField(this, "", "Phone", "Phone", 1, 1, 2, 21);
		BoundedStringField mobile = new BoundedStringField(this, "", "Mobile", "Mobile", 1, 1, 2, 21);
		BoundedStringField pager = new BoundedStringField(this, "", "Pager", "Pager", 1, 1, 2, 21);
		BoundedStringField pagerPin = new BoundedStringField(this, "", "PagerPIN", "PagerPIN", 1, 1, 2, 10);
		altPhone = new BoundedStringField(this, "", "AlternatePhone", "AltPhone", 1, 1, 2, 21);
		BoundedStringField fax = new BoundedStringField(this, "", "Fax", "Fax", 1, 1, 2, 21);
		ssn = new BoundedStringField(this, "", "Ssn", "SSN", 1, 1, 2, 11);
		email = new BoundedStringField(this, "", "Email", "Email", 1, 1, 2, 1023);
		type = new BoundedStringField(this, "", "EmployeeType", "EmployeeType", 1, 1, 2);
		gender = new BoundedStringField(this, "", "Gender", "Gender", 1, 2, 2);
		hired = new DateField(this, "", "HiredDate", "HiredDate", 1, 1, 2);
		released = new DateField(this, "", "ReleasedDate", "ReleasedDate", 1, 1, 2);
		DateField birthDate = new DateField(this, "", "BirthDate", "BirthDate", 1, 1, 2);
		accountNumber = new BoundedStringField(this, "", "AccountNumber", "AccountNumber", 1, 1, 2, 99);
		notes = new BoundedStringField(this, "", "Notes", "Notes", 1, 1, 2, 4095);
		// Payroll is created last and passed last to setColumns, so its columns and nested
		// elements follow all the plain employee columns.
		payroll = new Payroll();
		setColumns(h[0], h[1], h[2], h[3], name, active, salutation, firstName, middleName, lastName, jobTitle, address, printAs, phone, mobile, pager, pagerPin,
				altPhone, fax, ssn, email, type, gender, hired, released, birthDate, accountNumber, notes, payroll);
	}

	/** ClearEarnings (set as ClearEarningsFlag) belongs to the payroll data. */
	@Override
	protected String accessProperty(PropertyAccess access) throws DataException {
		// Both ClearEarningsFlag and ClearEarnings lead to the same column, which is declared
		// inside Payroll rather than in the record's own column list. A read returns its text; a
		// write stores the value there and returns an empty string. Every other property name goes
		// to the base class.
		if (!access.matches("ClearEarningsFlag") && !access.matches("ClearEarnings")) return super.accessProperty(access);
		if (access.isRead()) return payroll.getField("ClearEarnings");
		payroll.setField("ClearEarnings", access.getValue());
		return "";
	}

	private static int code(String[] names, String text) {
		// Finds the position of text in names, ignoring case. For example, weekly in PERIODS gives
		// 2. Any text not in the array, including null, gives 0, the same code as an empty or
		// NotSet value.
		for (int i = 0; i < names.length; i++) if (names[i].equalsIgnoreCase(text)) return i;
		return 0;
	}

	public String getName() { return name.getValue(); }
	public void setName(String v) { name.setValue(v); }
	public String getAddress() { return address.getText(); }
	/**
	 * setChanged(true) comes after setText, so the aggregate is left marked as changed whatever
	 * setText does to that flag.
	 */
	public void setAddress(String v) { address.setText(v); address.setChanged(true); }
	public String getAccountNumber() { return accountNumber.getValue(); }
	public void setAccountNumber(String v) { accountNumber.setModifiedValue(v); }
	public String getAlternatePhone() { return altPhone.getValue(); }
	public void setAlternatePhone(String v) { altPhone.setModifiedValue(v); }
	public String getEmail() { return email.getValue(); }
	public void setEmail(String v) { email.setModifiedValue(v); }
	public String getNotes() { return notes.getValue(); }
	public void setNotes(String v) { notes.setModifiedValue(v); }
	public String getPhone() { return phone.getValue(); }
	public void setPhone(String v) { phone.setModifiedValue(v); }
	public String getSsn() { return ssn.getValue(); }
	public void setSsn(String v) { ssn.setModifiedValue(v); }
	public String getHiredDate() { return hired.getDate(); }
	public void setHiredDate(String v) { hired.setDate(v); }
	public String getReleasedDate() { return released.getDate(); }
	public void setReleasedDate(String v) { released.setDate(v); }
	public boolean isActive() { return active.isTrue(); }
	public void setActive(boolean v) { active.setBoolean(v); }
	public int getEmployeeType() { return code(TYPES, type.getValue()); }
	/**
	 * The int indexes the array directly, so a code outside the array's range throws
	 * ArrayIndexOutOfBoundsException before anything is stored. The gender, pay period, time data
	 * and accrual period setters behave the same way.
	 */
	public void setEmployeeType(int v) { type.setModifiedValue(TYPES[v]); }
	public int getGender() { return code(GENDERS, gender.getValue()); }
	public void setGender(int v) { gender.setModifiedValue(GENDERS[v]); }
	/**
	 * PayPeriod is a column of the payroll element, not of the record, so it is read and written
	 * through payroll by name.
	 */
	public int getPayPeriod() { return code(PERIODS, payroll.getField("PayPeriod")); }
	public void setPayPeriod(int v) { payroll.setField("PayPeriod", PERIODS[v]); }
	public int getTimeDataForPaychecks() { return code(TIME_DATA, payroll.getField("TimeData")); }
	public void setTimeDataForPaychecks(int v) { payroll.setField("TimeData", TIME_DATA[v]); }
	public String getPayrollClassName() { return payroll.getField("ClassName"); }
	public void setPayrollClassName(String v) { payroll.setField("ClassName", v); }
	public String getPayrollClassId() { return payroll.getField("ClassId"); }
	public void setPayrollClassId(String v) { payroll.setField("ClassId", v); }
	public String getSickTimeAccrued() { return payroll.sick.getField("HoursAccrued"); }
	public void setSickTimeAccrued(String v) { payroll.sick.setField("HoursAccrued", v); }
	public String getSickTimeAvailable() { return payroll.sick.getField("HoursAvailable"); }
	public void setSickTimeAvailable(String v) { payroll.sick.setField("HoursAvailable", v); }
	public String getSickTimeMaximum() { return payroll.sick.getField("MaximumHours"); }
	public void setSickTimeMaximum(String v) { payroll.sick.setField("MaximumHours", v); }
	public String getSickTimeUsed() { return payroll.sick.getField("HoursUsed"); }
	public void setSickTimeUsed(String v) { payroll.sick.setField("HoursUsed", v); }
	public String getSickTimeAccrualStartDate() { return payroll.sick.getField("AccrualStartDate"); }
	public void setSickTimeAccrualStartDate(String v) { payroll.sick.setField("AccrualStartDate", v); }
	public int getSickTimeAccrualPeriod() { return code(ACCRUAL, payroll.sick.getField("AccrualPeriod")); }
	public void setSickTimeAccrualPeriod(int v) { payroll.sick.setField("AccrualPeriod", ACCRUAL[v]); }
	/**
	 * false is the default handed to toBoolean for the stored text; the matching setter writes the
	 * text true or false.
	 */
	public boolean getSickTimeYearlyReset() { return StringUtil.toBoolean(payroll.sick.getField("IsResettingHoursEachNewYear"), false); }
	public void setSickTimeYearlyReset(boolean v) { payroll.sick.setField("IsResettingHoursEachNewYear", String.valueOf(v)); }
	public String getVacationTimeAccrued() { return payroll.vacation.getField("HoursAccrued"); }
	public void setVacationTimeAccrued(String v) { payroll.vacation.setField("HoursAccrued", v); }
	public String getVacationTimeAvailable() { return payroll.vacation.getField("HoursAvailable"); }
	public void setVacationTimeAvailable(String v) { payroll.vacation.setField("HoursAvailable", v); }
	public String getVacationTimeMaximum() { return payroll.vacation.getField("MaximumHours"); }
	public void setVacationTimeMaximum(String v) { payroll.vacation.setField("MaximumHours", v); }
	public String getVacationTimeUsed() { return payroll.vacation.getField("HoursUsed"); }
	public void setVacationTimeUsed(String v) { payroll.vacation.setField("HoursUsed", v); }
	public String getVacationTimeAccrualStartDate() { return payroll.vacation.getField("AccrualStartDate"); }
	public void setVacationTimeAccrualStartDate(String v) { payroll.vacation.setField("AccrualStartDate", v); }
	public int getVacationTimeAccrualPeriod() { return code(ACCRUAL, payroll.vacation.getField("AccrualPeriod")); }
	public void setVacationTimeAccrualPeriod(int v) { payroll.vacation.setField("AccrualPeriod", ACCRUAL[v]); }
	public boolean getVacationTimeYearlyReset() { return StringUtil.toBoolean(payroll.vacation.getField("IsResettingHoursEachNewYear"), false); }
	public void setVacationTimeYearlyReset(boolean v) { payroll.vacation.setField("IsResettingHoursEachNewYear", String.valueOf(v)); }

	// --- the earnings lines
	private BaseElement earning(int i) { return payroll.earnings.get(i); }
	/**
	 * The earnings methods work on the list held by payroll, the same instance that sits in the
	 * payroll element's columns.
	 */
	public int getEarningsCount() { return payroll.earnings.size(); }
	public void addEarnings() { payroll.earnings.add(); }
	/**
	 * resetEarnings empties the list only. It is separate from the ClearEarnings flag, which is a
	 * payroll column set through accessProperty.
	 */
	public void resetEarnings() { payroll.earnings.clear(); }
	public void removeEarnings(int i) { payroll.earnings.remove(i); }
	/**
	 * Each per-line accessor goes through earning(i), so i must be a position the list currently
	 * holds.
	 */
	public String getEarningsRate(int i) { return earning(i).getField("Rate"); }
	public void setEarningsRate(int i, String v) { earning(i).setField("Rate", v); }
	public String getEarningsRatePercent(int i) { return earning(i).getField("RatePercent"); }
	public void setEarningsRatePercent(int i, String v) { earning(i).setField("RatePercent", v); }
	public String getEarningsWageName(int i) { return earning(i).getField("WageName"); }
	public void setEarningsWageName(int i, String v) { earning(i).setField("WageName", v); }
	public String getEarningsWageId(int i) { return earning(i).getField("WageId"); }
	public void setEarningsWageId(int i, String v) { earning(i).setField("WageId", v); }
}
