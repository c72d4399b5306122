package IxveZo;

/**
 * The base of an operation that is a stored procedure forwarded to a provider connection: the
 * connection it opened for the call, if any.
 */
public class ProcedureBase {
	protected QbConnection connection;

	public void setConnection(QbConnection connection) {
		this.connection = connection;
	}
}
