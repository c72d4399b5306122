package IxveZo;

/**
 * A QBXML element of a name whose content the subclass writes. An element without content is
 * not written.
 */
abstract class XmlElement {
	private final String name;

	protected XmlElement(String name) {
		this.name = name;
	}

	protected abstract void appendContent(StringBuffer buf);

	public void writeXml(StringBuffer buf) {
		StringBuffer content = new StringBuffer();
		appendContent(content);
		if (content.length() > 0) buf.append('<').append(name).append('>').append(content).append("</").append(name).append('>');
	}
}
