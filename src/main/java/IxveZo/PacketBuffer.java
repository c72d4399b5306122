package IxveZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Collects the packets of one answer; past a megabyte they go out to the client as they come.
 */
class PacketBuffer {
	private static final int FLUSH_SIZE = 1 << 20;
	private ClientConnection connection;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public PacketBuffer(ClientConnection connection) {
		this.connection = connection;
	}

	public void add(byte[] packet) throws IOException {
		buffer.write(packet);
		if (buffer.size() >= FLUSH_SIZE) {
			connection.send(buffer.toByteArray());
			buffer.reset();
		}
	}

	public byte[] toByteArray() {
		return buffer.toByteArray();
	}
}
