package IxveZo;

/**
 * XPathDocument under the name some callers use.
 */
class XmlParser extends XPathDocument {
}
