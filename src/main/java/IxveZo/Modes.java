package IxveZo;

/**
 * Constants for query modes.
 */
class Modes {
	/**
	 * Plain int constants; PurchaseOrderSearch sets ALL as the session mode.
	 */
	public static final int NONE = 0;
	
	public static final int ALL = 8;
	
	public static final int PARTIAL = 2;
}
