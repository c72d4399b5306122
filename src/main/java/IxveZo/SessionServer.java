package IxveZo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The MySQL-protocol server: listens on a loopback port, serves each socket through a
 * SessionConnection and a ClientConnection, and shows one database backed by the QuickBooks
 * connection string.
 *
 * Start: java -cp target/classes IxveZo.SessionServer port user password "URL=http://127.0.0.1:8166"
 */
public class SessionServer {
	public static final String DATABASE = "QuickBooks";

	private int port;
	private String user;
	private String password;
	private String connectionString;
	private boolean verbose;
	private ServerSocket listener;
	private final AtomicInteger nextId = new AtomicInteger();
	private final Map<String, ClientConnection> clients = new ConcurrentHashMap<String, ClientConnection>();

	public SessionServer(int port, String user, String password, String connectionString) {
		this.port = port;
		this.user = user;
		this.password = password;
		this.connectionString = connectionString;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 4) {
			System.err.println("usage: SessionServer <port> <user> <password> <QuickBooks connection string> [-v]");
			System.exit(2);
		}
		SessionServer server = new SessionServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		server.verbose = args.length > 4 && args[4].equals("-v");
		server.start();
		System.err.println("Listening on 127.0.0.1:" + server.getPort() + ", database " + DATABASE);
		server.serve();
	}

	/** Opens the listening socket (port 0 takes a free one). */
	public void start() throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		port = listener.getLocalPort();
	}

	/** Accepts clients until the listening socket is closed. */
	public void serve() {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				Thread t = new Thread(() -> accept(socket), "client-" + socket.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!listener.isClosed()) fireLog("server", DataException.describe(e));
			}
		}
	}

	private void accept(Socket socket) {
		String id = "" + nextId.incrementAndGet();
		SessionConnection connection = new SessionConnection(this, socket, null, id);
		try {
			ClientConnection client = new ClientConnection(this, connection);
			clients.put(id, client);
			client.start();
			connection.feed(socket.getInputStream());
		} catch (IOException e) {
			fireError(id, 1, DataException.describe(e));
			connection.close();
		}
	}

	public void stop() throws IOException {
		listener.close();
	}

	public int getPort() { return port; }
	public String getUser() { return user; }
	public String getPassword() { return password; }
	public String getConnectionString() { return connectionString; }
	public boolean isVerbose() { return verbose; }

	/** The one database clients see; its catalog is the QuickBooks connection string. */
	public List<DatabaseInfo> getDatabases() {
		List<DatabaseInfo> list = new ArrayList<DatabaseInfo>();
		list.add(new DatabaseInfo(DATABASE, connectionString));
		return list;
	}

	/** The SQL engine of a new statement. */
	public Context createContext() {
		return new TableContext();
	}

	/** Reads the table schema again. */
	public void refresh() {
		TableSchema.reload();
	}

	// the events of the connections, tagged with their connection id

	public void fireStatus(Object id, int code, String text) {
		if (verbose) fireLog(String.valueOf(id), text);
	}

	public void fireClosed(String id) {
		clients.remove(id);
		if (verbose) fireLog(id, "Closed.");
	}

	public void fireData(Object id, byte[] data, boolean isValue) {
		ClientConnection client = clients.get(String.valueOf(id));
		if (client != null) client.receive(data);
	}

	public void fireWarning(Object id, int code, String text) {
		if (verbose) fireLog(String.valueOf(id), "Warning " + code + ": " + text);
	}

	public void fireError(Object id, int code, String text) {
		fireLog(String.valueOf(id), "Error " + code + ": " + text);
	}

	public void fireRequest(String id, byte[] data, String tag, String path, String operation, boolean[] selected) {
		if (verbose) fireLog(id, "Request " + operation + " " + path + " (" + (data == null ? 0 : data.length) + " bytes)");
	}

	public void fireLog(String id, String message) {
		System.err.println("[" + id + "] " + message);
	}
}
