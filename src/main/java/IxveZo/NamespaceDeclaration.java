package IxveZo;

/**
 * A namespace declaration written prefix=uri or prefix:uri.
 */
class NamespaceDeclaration {
	String prefix;
	String uri;

	NamespaceDeclaration(String text) {
		int at = text.indexOf('=') >= 0 ? text.indexOf('=') : text.indexOf(':');
		prefix = at < 0 ? "" : text.substring(0, at).trim();
		uri = text.substring(at + 1).trim();
	}
}
