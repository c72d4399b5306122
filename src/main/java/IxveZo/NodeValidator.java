package IxveZo;

/**
 * Checks that a node is a script statement (an rsb: element).
 */
class NodeValidator {
	static void validate(ScriptNode node) throws ScriptSyntaxException {
		if (node == null || !node.getQualifiedName().startsWith("rsb:")) {
			throw new ScriptSyntaxException("rsb:syntax", "The statement must be inside an rsb: element.", node);
		}
	}
}
