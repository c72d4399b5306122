package IxveZo;

/**
 * The stored procedure a TDS RPC request calls.
 */
class ProcedureCall {
	final String name;

	ProcedureCall(String name) {
		this.name = name;
	}
}
