package IxveZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One accepted socket: reads its bytes and hands them to the hooks, and sends bytes back.
 */
class ConnectionBase {
	protected Object owner;
	protected Socket socket;
	protected Object reconnect;
	/** Set where the peer starts with a handshake packet that is to be dropped. */
	protected boolean expectHandshake = false;

	public ConnectionBase(Object owner, Socket socket, Object reconnect) {
		this.owner = owner;
		this.socket = socket;
		this.reconnect = reconnect;
	}

	/** Reads until the peer closes, passing each chunk to onData. */
	public void readFrom(InputStream in) {
		setReady(true);
		onStatus(1, "Connected.");
		byte[] buf = new byte[8192];
		try {
			int n;
			while ((n = in.read(buf)) > 0) {
				byte[] data = new byte[n];
				System.arraycopy(buf, 0, data, 0, n);
				onData(data, false);
			}
		} catch (IOException e) {
			if (isReady()) onError(1, DataException.describe(e));
		}
		close();
	}

	public synchronized void send(byte[] data) {
		try {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
		} catch (IOException e) {
			onWarning(2, DataException.describe(e));
		}
	}

	/** Closes the socket once; onClosed follows. */
	public void close() {
		synchronized (this) {
			if (!isReady()) return;
			setReady(false);
		}
		try {
			socket.close();
		} catch (IOException e) {
			onWarning(3, DataException.describe(e));
		}
		onClosed();
	}

	public String getPeerName() {
		return socket.getInetAddress().getHostAddress();
	}

	public void setReady(boolean ready) { }
	public boolean isReady() { return false; }
	public void onStatus(int code, String text) { }
	public void onClosed() { }
	public void onData(byte[] data, boolean isValue) { }
	public void onWarning(int code, String text) { }
	public void onError(int code, String text) { }
	public void onRequest(byte[] data, String tag, String path, String operation, boolean[] selected) { }
	public void onLog(String message) { }
}
