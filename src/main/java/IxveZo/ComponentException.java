package IxveZo;

/**
 * DataException under the name the platform services throw.
 */
class ComponentException extends DataException {
	ComponentException(int code, String message) {
		super(code, message);
	}
}
