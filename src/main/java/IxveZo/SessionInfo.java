/*
 * Keeps per-connection settings in a Hashtable keyed by the lower-cased name, so get and set
 * ignore case. The constructor seeds the packet size and the connection charset.
 */
package IxveZo;

import java.util.Hashtable;

/**
 * The per-connection settings the client sends at login: packet size and character sets.
 */
class SessionInfo {
	public static final String MAX_PACKET_SIZE = "max_allowed_packet";
	public static final String CLIENT_CHARSET = "character_set_client";
	public static final String RESULT_CHARSET = "character_set_results";
	public static final String CONNECTION_CHARSET = "character_set_connection";

	private Hashtable<String, String> values = new Hashtable<String, String>();

	public SessionInfo() {
		set(MAX_PACKET_SIZE, "" + WireProtocol.DEFAULT_MAX_PACKET_SIZE);
		set(CONNECTION_CHARSET, "utf8");
	}

	public String get(String name) {
		return values.get(name.toLowerCase());
	}

	public void set(String name, String value) {
		// A null value removes the setting, so a later get returns null rather than an empty
		// string.
		if (value == null) values.remove(name.toLowerCase());
		else values.put(name.toLowerCase(), value);
	}

	public long getLong(String name, long defaultValue) {
		try {
			// A missing setting (null) or a non-numeric one makes parseLong throw, and the catch
			// returns the default.
			return Long.parseLong(get(name));
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
