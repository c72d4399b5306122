package IxveZo;

/**
 * A request made for an owner in a context.
 */
class BaseRequest extends RequestBase {
	/**
	 * Both are set once by the constructor and can never be reassigned.
	 */
	protected final Object owner;
	protected final Object context;

	BaseRequest(Object owner, Object context) {
		this.owner = owner;
		this.context = context;
	}
}
