package IxveZo;

/**
 * The version and product name the server announces to its clients.
 */
class ServerInfo {
	public static final String PRODUCT_NAME = "QuickBooks SQL server";
	public static final String VERSION = "5.7.0-QuickBooks";
}
