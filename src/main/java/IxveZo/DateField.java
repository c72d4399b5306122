package IxveZo;

/**
 * A QBXML date (or date-time) field; values are read in the forms DateParser takes and kept as
 * QuickBooks writes them (yyyy-MM-dd).
 */
class DateField extends BoundedStringField {
	DateField(Object owner, String initialValue, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, initialValue, name, xmlName, addMode, modMode, retMode);
	}

	String getDate() {
		return getValue();
	}

	void setDate(String date) throws DataException {
		String d = date;
		if (!StringUtil.isEmpty(date) && !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			try {
				d = DateParser.parse(date, false, true).format("yyyy-MM-dd");
			} catch (RuntimeException e) {
				throw new ErrorCodeException(104, "Invalid date for " + getName() + ": " + date);
			}
		}
		setModifiedValue(d);
	}
}
