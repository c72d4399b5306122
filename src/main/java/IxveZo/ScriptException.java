package IxveZo;

/**
 * ScriptSyntaxException under the name some statements throw.
 */
class ScriptException extends ScriptSyntaxException {
	ScriptException(String code, String message, ScriptNode node) {
		super(code, message, node);
	}
}
