package IxveZo;

/**
 * The procedure part of a TDS RPC request (RPCReqBatch: the procedure's name or id, its option
 * flags and parameters).
 */
class ProcedureInfo {
	final byte[] data;

	ProcedureInfo(byte[] data) {
		this.data = data;
	}
}
