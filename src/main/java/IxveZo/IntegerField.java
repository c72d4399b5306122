/*
 * Keeps one int behind a Column: setValue marks the field changed, setText parses without doing
 * so, and getText prints 0 as empty.
 */
package IxveZo;

/**
 * A QBXML integer field (0 is the unset value). IntField is this class under another name.
 */
class IntegerField extends Column {
	protected int value;

	IntegerField(Object owner, int initialValue, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, name, xmlName, addMode, modMode, retMode);
		value = initialValue;
	}

	int getValue() {
		return value;
	}

	void setValue(int newValue) throws DataException {
		value = newValue;
		setChanged(true);
	}

	@Override
	void setText(String text) throws DataException {
		try {
			// Null or blank text gives 0; otherwise the trimmed text is parsed, so " 42 " gives
			// 42, while "abc" or a value beyond int range gives error 102.
			value = text == null || text.trim().length() == 0 ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new ErrorCodeException(102, "Invalid integer value for " + getName() + ": " + text);
		}
	}

	@Override
	String getText() {
		return value == 0 ? "" : String.valueOf(value);
	}
}
