/*
 * Operation that reads the 'connection' request value and passes it, with itself and the request,
 * to GetDeletedCommand.runGetDeleted. describe returns the rsb:info markup listing its inputs and
 * outputs, and getInfo returns the same text.
 */
package IxveZo;

/**
 * Gets deleted rows for a table.
 */
public class GetDeletedRowsProcedure extends ProcedureBase implements Operation {
  public String getInfo() { return describe(); }
  /**
   * The generic entry point casts to QbRequest, so any other RequestParams type fails with
   * ClassCastException.
   */
  public void execute(RequestParams params) throws QbException { execute((QbRequest) params); }

  /**
   * {@inheritDoc}
   */
  public String describe() {
    return "<rsb:info " +
      "desc='Gets deleted rows for a table.'>" +
        "<input name='connection' desc='The connection string to connect to the data source. This syntax of the connection string is same as the SQL syntax.' req='true' source='provider_conn'/>" +
        "<input name='param:*' desc='The parameters to the stored procedure.'/>" +
        "<output name='*' desc='The results returned by the stored procedure.'/>" +
      "</rsb:info>";
  }

  /**
   * Executes the process.
   */
  public void execute(QbRequest req) throws QbException {
    String connectionString = req.getValue("connection");
    GetDeletedCommand.runGetDeleted(this, req, connectionString);
  }

}
