package IxveZo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A TDS RPC request (MS-TDS 2.2.6.6, packet type 3): from TDS 7.2 on, ALL_HEADERS come first and are
 * passed over; then the procedure, by name or by one of the well-known ids.
 */
class RpcRequest {
	private static final String[] PROC_IDS = { "", "sp_cursor", "sp_cursoropen", "sp_cursorprepare", "sp_cursorexecute", "sp_cursorprepexec",
			"sp_cursorunprepare", "sp_cursorfetch", "sp_cursoroption", "sp_cursorclose", "sp_executesql", "sp_prepare", "sp_execute",
			"sp_prepexec", "sp_prepexecrpc", "sp_unprepare" };
	private final ProcedureInfo info;

	RpcRequest(byte[] payload, int version) {
		int start = TokenWriter.isTds72(version) && payload.length >= 4 ? (payload[0] & 0xff | (payload[1] & 0xff) << 8 | (payload[2] & 0xff) << 16 | payload[3] << 24) : 0;
		if (start < 0 || start > payload.length) throw new ProtocolException(0, "The ALL_HEADERS of the RPC request are longer than the request.");
		info = new ProcedureInfo(Arrays.copyOfRange(payload, start, payload.length));
	}

	ProcedureInfo getProcedureInfo() {
		return info;
	}

	/** The procedure: NameLen and the name in UCS-2, or 0xFFFF and a ProcID. */
	static ProcedureCall parseCall(byte[] data) {
		if (data.length < 4) throw new ProtocolException(0, "The RPC request is too short.");
		int n = data[0] & 0xff | (data[1] & 0xff) << 8;
		int id = data[2] & 0xff | (data[3] & 0xff) << 8;
		if (n == 0xffff) {
			if (id < 1 || id >= PROC_IDS.length) throw new ProtocolException(0, "Unknown procedure id " + id + ".");
			return new ProcedureCall(PROC_IDS[id]);
		}
		if (2 + 2 * n > data.length) throw new ProtocolException(0, "The procedure name is longer than the RPC request.");
		return new ProcedureCall(new String(data, 2, 2 * n, StandardCharsets.UTF_16LE));
	}
}
