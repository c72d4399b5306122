/*
 * Holds one QBXML address as ten string fields, one per element from Addr1 to Note, and moves it
 * between XML text and those fields. parse turns either the bare elements or a wrapping aggregate
 * into field values through BaseElement.readFrom, and the setters change single fields. toXml
 * writes back, through BaseElement.inner, only the fields whose isModified is true, in the order
 * of the columns array.
 */
package IxveZo;

import org.w3c.dom.Element;

/**
 * A QBXML address (Addr1..Addr5, City, State, PostalCode, Country, Note): read from an address
 * aggregate or its elements, written as its elements.
 */
class AddressParser extends BaseElement {
	/**
	 * The field initializer creates this array before the constructor body calls init, which is
	 * why initColumns can fill it; an initColumns call from a superclass constructor would find it
	 * null.
	 */
	protected BoundedStringField[] lines = new BoundedStringField[5];
	protected BoundedStringField city, state, postalCode, country, note;

	AddressParser() {
		init("Address", 1, 1, 2);
	}

	@Override
	protected void initColumns() {
		for (int i = 0; i < 5; i++) lines[i] = new BoundedStringField(null, "", "Line" + (i + 1), "Addr" + (i + 1), 1, 1, 2, 41);
		city = new BoundedStringField(null, "", "City", "City", 1, 1, 2, 31);
		state = new BoundedStringField(null, "", "State", "State", 1, 1, 2, 21);
		postalCode = new BoundedStringField(null, "", "PostalCode", "PostalCode", 1, 1, 2, 13);
		country = new BoundedStringField(null, "", "Country", "Country", 1, 1, 2, 31);
		note = new BoundedStringField(null, "", "Note", "Note", 1, 1, 2, 41);
		columns = new Column[] { lines[0], lines[1], lines[2], lines[3], lines[4], city, state, postalCode, country, note };
		columnCount = columns.length;
	}

	/** Reads an address from its elements or from an aggregate holding them; false when there is none. */
	boolean parse(String xml) throws DataException {
		if (StringUtil.isEmpty(xml)) return false;
		Element e = QuickBooksObjectBase.parseXml("<Address>" + xml + "</Address>");
		java.util.List<Element> kids = QuickBooksObjectBase.children(e, null);
		// A single child that has children of its own is taken as the aggregate. So
		// "<ShipAddress><Addr1>A</Addr1></ShipAddress>" is read from ShipAddress, while
		// "<Addr1>A</Addr1><City>B</City>" is read from the Address wrapper.
		if (kids.size() == 1 && !QuickBooksObjectBase.children(kids.get(0), null).isEmpty()) e = kids.get(0);
		readFrom(e);
		return true;
	}

	/** The address elements. */
	String toXml() throws DataException {
		return inner(ADD);
	}

	String getLine1() { return lines[0].getValue(); }
	String getLine2() { return lines[1].getValue(); }
	String getLine3() { return lines[2].getValue(); }
	String getLine4() { return lines[3].getValue(); }
	void setLine1(String v) { lines[0].setModifiedValue(v); }
	void setLine2(String v) { lines[1].setModifiedValue(v); }
	void setLine3(String v) { lines[2].setModifiedValue(v); }
	void setLine4(String v) { lines[3].setModifiedValue(v); }
	void setLine5(String v) { lines[4].setModifiedValue(v); }
	void setCity(String v) { city.setModifiedValue(v); }
	void setState(String v) { state.setModifiedValue(v); }
	void setPostalCode(String v) { postalCode.setModifiedValue(v); }
	void setCountry(String v) { country.setModifiedValue(v); }
	void setNote(String v) { note.setModifiedValue(v); }
}
