package IxveZo;

import java.util.Hashtable;

/**
 * The connections to QuickBooks kept open across calls (paged searches), by connection id.
 */
class ConnectionPool {
	private static final Hashtable<String, AutoCloseable> OPEN = new Hashtable<String, AutoCloseable>();

	public static void register(String id, AutoCloseable connection) {
		if (id != null) OPEN.put(id, connection);
	}

	public static void remove(String id) {
		if (id != null) OPEN.remove(id);
	}

	/** Closes the connection kept under the id; an unknown id is an error. */
	public static void closeConnection(String id) throws QbException {
		AutoCloseable c = id == null ? null : OPEN.remove(id);
		if (c == null) throw new QbException("rsb:connection", Messages.format("No open connection has the id '{0}'.", id));
		try {
			c.close();
		} catch (Exception e) {
			throw new QbException(e);
		}
	}
}
