/*
 * Maps a QBXML TimeTracking record onto getter and setter pairs. initFields builds the header
 * columns, the date, four kept references, an unkept ClassRef and three text fields, and
 * setColumns fixes their order. Name and id accessors share one RefField, so each reference can be
 * given either way. setDuration turns its input into an ISO-8601 duration, and getDuration turns
 * it back into hours and minutes.
 */
package IxveZo;

import java.time.Duration;

/**
 * The TimeTracking component (TimeEntry as its helper names it): time an employee (or vendor or
 * other name) worked for a customer on a service item. The duration is given and read as hours
 * and minutes ("2:30") and sent as QBXML's duration (PT2H30M0S).
 */
class TimeEntry extends LineEntityBase {
	private RefField employee, customer, serviceItem, payrollItem;
	private DateField date;
	private BoundedStringField duration, notes, billableStatus;

	TimeEntry() {
		initFields();
	}

	@Override
	String getTypeName() {
		return "TimeTracking";
	}

	@Override
	protected void initFields() {
		ColumnField[] h = txnHeader();
		date = date("Date", "TxnDate");
		employee = ref("Employee", "EntityRef");
		employee.addMode = 0;
		customer = ref("Customer", "CustomerRef");
		serviceItem = ref("ServiceItem", "ItemServiceRef");
		duration = new BoundedStringField(this, "", "Duration", "Duration", 0, 1, 2);
		payrollItem = ref("PayrollWageItem", "PayrollItemWageRef");
		notes = str("Notes", "Notes");
		billableStatus = str("BillableStatus", "BillableStatus");
		// ClassRef is created inline and held by no field, so it travels only through the column
		// list and has no accessor here.
		setColumns(h[0], h[1], h[2], h[3], h[4], date, employee, customer, serviceItem, duration, ref("Class", "ClassRef"), payrollItem, notes, billableStatus);
	}

	public String getDate() { return date.getDate(); }
	public void setDate(String v) { date.setDate(v); }
	public String getEmployeeName() { return employee.getFullName(); }
	public void setEmployeeName(String v) { employee.setFullName(v); }
	public String getEmployeeId() { return employee.getListId(); }
	public void setEmployeeId(String v) { employee.setListId(v); }
	public String getCustomerName() { return customer.getFullName(); }
	public void setCustomerName(String v) { customer.setFullName(v); }
	public String getCustomerId() { return customer.getListId(); }
	public void setCustomerId(String v) { customer.setListId(v); }
	public String getServiceItemName() { return serviceItem.getFullName(); }
	public void setServiceItemName(String v) { serviceItem.setFullName(v); }
	public String getServiceItemId() { return serviceItem.getListId(); }
	public void setServiceItemId(String v) { serviceItem.setListId(v); }
	public String getPayrollWageItemName() { return payrollItem.getFullName(); }
	public void setPayrollWageItemName(String v) { payrollItem.setFullName(v); }
	public String getPayrollWageItemId() { return payrollItem.getListId(); }
	public void setPayrollWageItemId(String v) { payrollItem.setListId(v); }
	public String getNotes() { return notes.getValue(); }
	public void setNotes(String v) { notes.setModifiedValue(v); }
	/**
	 * An empty status reads as 0 instead of going through BillableStatusMapper.
	 */
	public int getBillableStatus() { return StringUtil.isEmpty(billableStatus.getValue()) ? 0 : BillableStatusMapper.fromString(billableStatus.getValue()); }
	public void setBillableStatus(int v) { billableStatus.setModifiedValue(BillableStatusMapper.toText(v)); }

	/** The duration as hours and minutes ("2:30"). */
	public String getDuration() {
		if (StringUtil.isEmpty(duration.getValue())) return "";
		Duration d = Duration.parse(duration.getValue());
		// Seconds are dropped, minutes are padded, and hours are not wrapped at 24: PT2H30M0S
		// gives 2:30, PT0H5M0S gives 0:05, and PT26H0M0S gives 26:00.
		return d.toHours() + ":" + String.format("%02d", d.toMinutesPart());
	}

	/** Sets the duration from hours and minutes ("2:30"), decimal hours ("1.5") or a QBXML duration (PT2H30M). */
	public void setDuration(String v) {
		String t = v == null ? "" : v.trim();
		try {
			// Empty or P-prefixed text leaves d null; h:m adds the minutes to the hours, so 1:75
			// is 2h15m; anything else is read as decimal hours rounded to whole seconds, so 1.5 is
			// 5400 s.
			Duration d = t.isEmpty() || t.startsWith("P") ? null : t.contains(":")
					? Duration.ofHours(Long.parseLong(t.substring(0, t.indexOf(':')))).plusMinutes(Long.parseLong(t.substring(t.indexOf(':') + 1)))
					: Duration.ofSeconds(Math.round(Double.parseDouble(t) * 3600));
			// The parsed value is discarded; the call only throws on a malformed ISO duration,
			// which the catch below turns into error 104.
			if (t.startsWith("P")) Duration.parse(t);
			// Computed durations carry all three parts, so 2:30 and 1.5 become PT2H30M0S and
			// PT1H30M0S; ISO input and empty text are stored as given.
			duration.setModifiedValue(d == null ? t : "PT" + d.toHours() + "H" + d.toMinutesPart() + "M" + d.toSecondsPart() + "S");
		} catch (RuntimeException e) {
			throw new ErrorCodeException(104, "Invalid duration: " + v + ". Give hours and minutes, such as 2:30.");
		}
	}
}
