/*
 * Keeps a QBXML boolean in IntegerField's int value, so "not given" (0) stays distinct from true
 * (1) and false (2).
 */
package IxveZo;

/**
 * A tri-state QBXML boolean: 0 unset, 1 true, 2 false.
 */
class BooleanColumn extends IntegerField {
	BooleanColumn(Object owner, int initialValue, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, initialValue, name, xmlName, addMode, modMode, retMode);
	}

	boolean isTrue() {
		return value == 1;
	}

	void setBoolean(boolean b) throws DataException {
		setValue(b ? 1 : 2);
	}

	@Override
	void setText(String text) throws DataException {
		// Empty text clears to 0, and any text that StringUtil.toBoolean does not read as true
		// becomes 2, so "maybe" gives false.
		value = StringUtil.isEmpty(text) ? 0 : StringUtil.toBoolean(text, false) ? 1 : 2;
	}

	@Override
	String getText() {
		return value == 0 ? "" : value == 1 ? "true" : "false";
	}
}
