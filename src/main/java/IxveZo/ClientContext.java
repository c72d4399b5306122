package IxveZo;

import java.io.OutputStream;

/**
 * One TDS client: where its packets go, their negotiated size, its session id (SPID) and session
 * state. It is closed once a packet could not be sent.
 */
class ClientContext {
	final OutputStream out;
	final int packetSize;
	final int spid;
	final SessionState session;
	int packetId;
	boolean closed;

	ClientContext(OutputStream out, int packetSize, int spid, SessionState session) {
		this.out = out;
		this.packetSize = packetSize;
		this.spid = spid;
		this.session = session;
	}

	boolean isClosed() {
		return closed;
	}
}
