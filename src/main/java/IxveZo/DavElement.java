package IxveZo;

/**
 * A WebDAV property as XML (RFC 4918 14.18 prop): the element of its name in its namespace, its
 * value as text, with its xml:lang and, when typed, the datatype attribute of the
 * urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/ namespace that WebDAV servers use.
 */
abstract class DavElement implements Cloneable {
	public abstract String getNamespace();

	public abstract String getName();

	public abstract String getXmlLang();

	public abstract String getType();

	public abstract String getValue();

	/** The property's element, to stand in a prop element of a PROPPATCH or PROPFIND body. */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<").append(getName()).append(" xmlns=\"").append(escape(getNamespace())).append('"');
		if (getXmlLang().length() > 0) sb.append(" xml:lang=\"").append(escape(getXmlLang())).append('"');
		if (getType().length() > 0) {
			sb.append(" xmlns:b=\"urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/\" b:dt=\"").append(escape(getType())).append('"');
		}
		return sb.append('>').append(escape(getValue())).append("</").append(getName()).append('>').toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
