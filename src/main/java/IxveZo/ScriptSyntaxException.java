package IxveZo;

/**
 * An error in a script statement as written; its details name the element and its line.
 */
class ScriptSyntaxException extends QbException {
	ScriptSyntaxException(String code, String message, ScriptNode node) {
		super(code, message);
		if (node != null) setDetails(node.getQualifiedName() + " at line " + node.lineNumber);
	}
}
