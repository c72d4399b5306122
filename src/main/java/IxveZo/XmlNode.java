package IxveZo;

/**
 * A piece of QBXML content: a value, or the elements of an aggregate, as text.
 */
interface XmlNode {
	String toXml();
}
