/*
 * Keeps an aggregate's content as raw XML text. read copies every element child of the named
 * element and drops text nodes, and toXmlElement wraps the text back in that element name.
 */
package IxveZo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A QBXML aggregate kept as its inner XML text (an address as &lt;Addr1&gt;..&lt;Note&gt;, as
 * AddressParser writes it).
 */
class AggregateField extends Column {
	private String xml = "";

	AggregateField(Object owner, String name, String xmlName, int addMode, int modMode, int retMode) {
		super(owner, name, xmlName, addMode, modMode, retMode);
	}

	@Override
	void setText(String text) {
		xml = text == null ? "" : text;
	}

	@Override
	String getText() {
		return xml;
	}

	@Override
	String toXmlElement() {
		return "<" + xmlName + ">" + xml + "</" + xmlName + ">";
	}

	@Override
	void read(Element parent) {
		StringBuilder b = new StringBuilder();
		Element e = QuickBooksObjectBase.child(parent, xmlName);
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) b.append(QuickBooksObjectBase.toXml((Element) n));
		}
		xml = b.toString();
		// A freshly read value counts as unchanged; when the element is absent, the value is an
		// empty string.
		changed = false;
	}
}
