package IxveZo;

/**
 * XPathDocument under the name some callers use.
 */
class XmlCursor extends XPathDocument {
}
