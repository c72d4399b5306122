/*
 * Holds a numeric QBXML value as text, checking its form on set and storing it trimmed.
 */
package IxveZo;

/**
 * A QBXML amount, price, quantity or rate, kept as its text.
 */
class DecimalColumn extends BoundedStringField {
	DecimalColumn(Object owner, String initialValue, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, initialValue, name, xmlName, addMode, modMode, retMode);
	}

	@Override
	void setValue(String newValue) throws DataException {
		// Accepts forms such as "12", "-3.5", "+.25", "7." and "10%", and rejects "1,000" or
		// "1e3"; null and empty skip the check.
		if (!StringUtil.isEmpty(newValue) && !newValue.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)%?")) {
			throw new ErrorCodeException(103, "Invalid numeric value for " + getName() + ": " + newValue);
		}
		super.setValue(newValue == null ? null : newValue.trim());
	}
}
