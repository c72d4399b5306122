package IxveZo;

/**
 * Base of the wire-protocol handlers: the authentication plug-in names and the packet size limit
 * that a server side of the MySQL client/server protocol uses.
 */
abstract class WireProtocol {
	public static final String DEFAULT_AUTH_PLUGIN = "mysql_native_password";
	public static final String CLEAR_TEXT_AUTH_PLUGIN = "mysql_clear_password";
	public static final String THIRD_AUTH_PLUGIN = "sha256_password";
	public static final String FOURTH_AUTH_PLUGIN = "caching_sha2_password";
	public static final String FIFTH_AUTH_PLUGIN = "mysql_old_password";
	public static final long DEFAULT_MAX_PACKET_SIZE = 16777216L;
}
