/*
 * Serves one MySQL client connection. receive gathers socket bytes into complete packets; answer
 * treats the first packet as the login handshake and every later packet as a command for the
 * ProtocolHandler; fail sends an error packet and closes. start must send the greeting first.
 * Session variables start from fixed defaults, and the temporary tables, database list and user
 * name belong to this connection alone. The closing flag, set by fail or quit, stops the packet
 * loop.
 */
package IxveZo;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One MySQL client: its login, session settings and variables, the protocol handler that answers
 * its packets, and the socket (a SessionConnection) they come in on.
 */
class ClientConnection {
	private SessionServer server;
	private SessionConnection transport;
	private ProtocolHandler handler;
	private SessionInfo sessionInfo = new SessionInfo();
	private Map<String, String> variables = new TreeMap<String, String>();
	private Map<String, List<ParamMap>> tempTables = new java.util.Hashtable<String, List<ParamMap>>();
	private List<DatabaseInfo> databases;
	/**
	 * Bytes received but not yet forming a whole packet, kept between receive calls.
	 */
	private ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private byte[] authSeed;
	/**
	 * Stays false until a handshake passes; until then every packet is taken as a handshake.
	 */
	private boolean loggedIn;
	private boolean closing;
	private String userName;

	public ClientConnection(SessionServer server, SessionConnection transport) throws ProtocolException {
		this.server = server;
		this.transport = transport;
		this.handler = new ProtocolHandler(false, this);
		this.databases = server.getDatabases();
		String[][] defaults = { { "version", ServerInfo.VERSION }, { "version_comment", ServerInfo.PRODUCT_NAME },
				{ "autocommit", "1" }, { "sql_mode", "" }, { "character_set_server", "utf8" }, { "character_set_database", "utf8" },
				{ "collation_connection", "utf8_general_ci" }, { "collation_server", "utf8_general_ci" }, { "tx_isolation", "REPEATABLE-READ" },
				{ "transaction_isolation", "REPEATABLE-READ" }, { "time_zone", "SYSTEM" }, { "system_time_zone", "UTC" },
				{ "lower_case_table_names", "1" }, { "wait_timeout", "28800" }, { "interactive_timeout", "28800" },
				{ "net_write_timeout", "60" }, { "auto_increment_increment", "1" }, { "license", "GPL" } };
		// Fills the variable map with these defaults.
		for (String[] d : defaults) variables.put(d[0], d[1]);
	}

	/** Sends the server's greeting, the first packet of a connection. */
	public void start() throws ProtocolException {
		transport.send(handler.buildHandshakeResponse((byte) 0, Integer.parseInt(transport.getConnectionId())));
	}

	/** Takes bytes from the socket and answers each complete packet. */
	public synchronized void receive(byte[] data) {
		pending.write(data, 0, data.length);
		while (!closing) {
			byte[] buf = pending.toByteArray();
			// Fewer than 4 bytes means the packet header is still incomplete, so it waits for more
			// data.
			if (buf.length < 4) return;
			int[] header = new int[2];
			try {
				// As used below, header[0] is the payload length (the whole packet is 4 +
				// header[0] bytes) and header[1] is the client's sequence number.
				handler.readPacketHeader(buf, header);
			} catch (ProtocolException e) {
				fail((byte) 1, ErrorResponse.PACKET_ERROR.withMessage(e.getMessage()));
				return;
			}
			// For example, with a payload length of 10 and 12 bytes buffered, it returns and waits
			// for 2 more bytes.
			if (buf.length < 4 + header[0]) return;
			byte[] packet = Arrays.copyOf(buf, 4 + header[0]);
			pending.reset();
			// Bytes past this packet go back into pending, so when two packets arrive in one read,
			// both are answered on later rounds of the loop.
			pending.write(buf, packet.length, buf.length - packet.length);
			// The reply's sequence is one past the client's.
			answer(packet, (byte) (header[1] + 1));
		}
	}

	private void answer(byte[] packet, byte sequence) {
		if (!loggedIn) {
			try {
				if (!handler.verifyHandshake(packet)) {
					// A failed handshake check is answered with the SSL message and the connection
					// closes.
					fail(sequence, ErrorResponse.NOT_SUPPORTED.withMessage(Messages.get("SSL is not supported.")));
					return;
				}
				loggedIn = true;
				// A good login is answered with an OK packet; later packets then go to
				// executeCommand.
				transport.send(handler.encodeOkPacket(sequence, new OkResult(), false));
			} catch (AuthException e) {
				fail(sequence, ErrorResponse.LOGIN_DENIED.withMessage(e.getMessage()));
			} catch (ProtocolException e) {
				fail(sequence, ErrorResponse.BAD_DATABASE.withMessage(e.getMessage()));
			}
			return;
		}
		try {
			byte[] out = handler.executeCommand(sequence, handler.decodeCommand(packet));
			// A null result means the command has nothing to send.
			if (out != null) transport.send(out);
		} catch (ProtocolException e) {
			fail(sequence, ErrorResponse.PACKET_ERROR.withMessage(e.getMessage()));
		}
		// After quit, the answer goes out first and only then is the transport closed.
		if (closing) transport.close();
	}

	private void fail(byte sequence, ErrorResponse error) {
		trace(error);
		transport.send(handler.encodeErrorPacket(sequence, error));
		// Setting closing stops the receive loop, so no buffered packet after the error is
		// answered.
		closing = true;
		transport.close();
	}

	/**
	 * Checks the login against the server's user and password: mysql_native_password
	 * (SHA1(pw) XOR SHA1(seed + SHA1(SHA1(pw)))) or the clear text password.
	 */
	public void authenticate(String plugin, String user, String password, byte[] authData, byte[] seed) throws AuthException {
		// The user must match. A clear-text password is compared directly; otherwise the scramble
		// of the server's password must equal authData, with null authData treated as empty.
		boolean ok = user != null && user.equals(server.getUser());
		if (ok) {
			if (password != null) ok = password.equals(server.getPassword());
			else ok = Arrays.equals(scramble(server.getPassword(), seed), authData == null ? new byte[0] : authData);
		}
		if (!ok) {
			server.fireLog(transport.getConnectionId(), LoginMessages.loginFailureMessage(user));
			// With empty authData and a null password, the message says "using password: NO".
			boolean usedPassword = authData != null && authData.length > 0 || password != null;
			throw new AuthException(Messages.format("Access denied for user '{0}'@'{1}' (using password: {2})", user, getHost(), usedPassword ? "YES" : "NO"));
		}
		userName = user;
		server.fireLog(transport.getConnectionId(), LoginMessages.loginSuccessMessage(user));
	}

	static byte[] scramble(String password, byte[] seed) {
		if (password == null || password.length() == 0) return new byte[0];
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] stage1 = sha1.digest(password.getBytes("UTF-8"));
			// MessageDigest.digest resets the digest, so update(seed) followed by digest(stage2)
			// hashes seed then stage2, and the XOR with stage1 gives the token.
			byte[] stage2 = sha1.digest(stage1);
			sha1.update(seed);
			byte[] key = sha1.digest(stage2);
			for (int i = 0; i < key.length; i++) key[i] ^= stage1[i];
			return key;
		} catch (Exception e) {
			throw new DataException(e, 1045, DataException.describe(e));
		}
	}

	public byte[] getAuthSeed() { return authSeed; }
	public void setAuthSeed(byte[] seed) { this.authSeed = seed; }

	/** Every operation is open to the user once the password is checked. */
	public boolean isAllowed(String operation, String schema, String table) {
		// Ignores the operation, schema and table: it is true once authenticate has set userName.
		return userName != null;
	}

	public boolean supportsTransactions() { return false; }
	public SessionInfo getSessionInfo() { return sessionInfo; }
	public Map<String, String> getVariables() { return variables; }

	/** The temporary tables of this connection (Table#TEMP), by lower-case name. */
	public Map<String, List<ParamMap>> getTempTables() { return tempTables; }

	/** COM_QUIT: the connection closes once the answer is sent. */
	public void quit() {
		closing = true;
	}

	public Object getDialect() { return "mysql"; }
	public Context createContext() { return server.createContext(); }

	public ValueList createPreparedStatement() throws ParseException {
		// Each prepared statement gets its own context from the server.
		return new WrappedProtocol(createContext());
	}

	public DatabaseInfo findDatabase(String name) {
		// Matches names without regard to case; null if none matches.
		for (DatabaseInfo db : databases) if (db.getName().equalsIgnoreCase(name)) return db;
		return null;
	}

	public List<DatabaseInfo> getDatabases() { return databases; }
	public void reloadDatabases() { databases = server.getDatabases(); }

	/** FLUSH: read the table schema again. */
	public void refresh() { server.refresh(); }

	public SessionServer getServerConfig() { return server; }
	public String getUserInfo() { return userName; }
	public String getUserName() { return userName; }
	public String getHost() { return transport.getName(); }
	public String getConnectionId() { return transport.getConnectionId(); }
	public ClientConnection getTracer() { return this; }
	/**
	 * The session's maximum packet size, or WireProtocol's default when the session has none set.
	 */
	public long getLimits() { return sessionInfo.getLong(SessionInfo.MAX_PACKET_SIZE, WireProtocol.DEFAULT_MAX_PACKET_SIZE); }

	/** Writes each answer to the server log when the server runs verbose. */
	public void trace(Object value) {
		if (server.isVerbose()) server.fireLog(transport.getConnectionId(), String.valueOf(value));
	}

	/** Sends packets ahead of the rest of an answer (large result sets). */
	public void send(byte[] bytes) {
		// Goes straight to the transport, outside the handler's answer path.
		transport.send(bytes);
	}
}
