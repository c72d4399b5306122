package IxveZo;

/**
 * An attribute of a script element as written (NodeAttribute).
 */
interface ScriptAttribute {
	String getName();

	String getValue();
}
