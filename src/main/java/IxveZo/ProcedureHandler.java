package IxveZo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Answers a TDS RPC request for a stored procedure with a token stream, sent in tabular-result
 * packets (MS-TDS 2.2.3: 8-byte header, the last packet of a message with status EOM).
 */
abstract class ProcedureHandler {
	static final int COLMETADATA = 0x81, ROW = 0xD1, BIGCHARTYPE = 0xAF, NVARCHARTYPE = 0xE7;

	public abstract void handle(ClientContext context, RpcRequest request, Object[] args) throws HandlerException;

	/** Ends the answer: the closing tokens, then the last packet. */
	protected abstract void writeCompletion(ClientContext context, ResponseBuffer response, short errorcode, int userId) throws HandlerException;

	/**
	 * Writes the row of a login as sp_oledb_ro_usrname gives it, after its COLMETADATA when asked:
	 * 'Y' or 'N' (char(1): whether it may only read) and the user name (nvarchar(128)). Returns the
	 * number of rows.
	 */
	protected int writeRows(ClientContext context, Credentials credentials, ResponseBuffer response, boolean withMetadata) {
		SessionState session = context.session;
		if (withMetadata) {
			response.writeByte(COLMETADATA);
			response.writeShort(2);
			for (int type : new int[] { BIGCHARTYPE, NVARCHARTYPE }) {
				if (TokenWriter.isTds72(session.version)) response.writeInt(0); // UserType
				else response.writeShort(0);
				response.writeShort(1); // Flags: nullable
				response.writeByte(type);
				response.writeShort(type == BIGCHARTYPE ? 1 : 256);
				response.writeBytes(session.collation.getRawBytes());
				response.writeByte(0); // no column name
			}
		}
		response.writeByte(ROW);
		byte[] flag = session.collation.encode(credentials.readOnly ? "Y" : "N");
		byte[] user = credentials.user.getBytes(StandardCharsets.UTF_16LE);
		response.writeShort(flag.length);
		response.writeBytes(flag);
		response.writeShort(user.length);
		response.writeBytes(user);
		return 1;
	}

	/**
	 * Sends what the response holds as packets of the type, each at most the client's packet size;
	 * the last has status EOM when it ends the message. The response is empty afterwards.
	 */
	protected void sendPacket(ClientContext context, short type, ResponseBuffer response, boolean last) throws HandlerException {
		byte[] data = response.toByteArray();
		response.reset();
		int off = 0;
		try {
			do {
				int n = Math.min(context.packetSize - 8, data.length - off), length = n + 8;
				boolean eom = last && off + n == data.length;
				context.out.write(new byte[] { (byte) type, (byte) (eom ? 1 : 0), (byte) (length >> 8), (byte) length, (byte) (context.spid >> 8),
						(byte) context.spid, (byte) ++context.packetId, 0 });
				context.out.write(data, off, n);
				off += n;
			} while (off < data.length);
			context.out.flush();
		} catch (IOException e) {
			context.closed = true;
			throw new HandlerException(16, "The answer could not be sent: " + DataException.describe(e));
		}
	}
}
