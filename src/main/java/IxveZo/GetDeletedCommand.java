/*
 * Runs the "getdeleted" query and copies its results into the request parameters. Given a
 * connection string, it opens its own connection, attaches it to proc and connects it, and it
 * disconnects only a connection it opened itself. Otherwise it uses the connection from
 * QueryHelper.connectionFor and leaves it open. Cleanup closes the result and, for an owned
 * connection, disconnects on both the failure path and the success path.
 */
package IxveZo;

public class GetDeletedCommand {

  public static void runGetDeleted(ProcedureBase proc, RequestParams params, String conn) throws QbException {
    QbConnection conn1 = null;
    // True only when this method opened and connected the connection itself; this flag gates both
    // disconnects below.
    boolean p = false;
    String table = "";
    QueryResult result = null;
    Exception exc = null;
    try {
      try {
        if(conn != null && conn.length() > 0) {
          conn1 = QueryHelper.openConnection(conn);
          proc.setConnection(conn1);
          conn1.connect();
          p = true;
        } else {
          conn1 = QueryHelper.connectionFor(params);
        }
        table = params.get("param:table");
        result = QueryHelper.execute(conn1, "getdeleted", QueryHelper.queryArguments(params), 4);
        QueryHelper.copyResults(result, params);
      } catch (Exception exc2) {
        if(conn1 != null) {
          // On failure, the table named by "param:table" is marked false on the connection; table
          // is still "" if the failure came before it was read.
          conn1.markTable(table, false);
        }
        // Any error from the inner block becomes a QbException that keeps only the message; the
        // outer catch rethrows it after cleanup.
        throw new QbException("getdeleted", exc2.getMessage());
      }
    } catch (Throwable failure) {
      // Clean up quietly so the original error is the one reported.
      try {
        if(result != null) {
          result.close();
        }
      } catch (Exception exc2) {
      }
      try {
        if(p && conn1 != null) {
          conn1.disconnect();
        }
      } catch (Exception exc2) {
      }
      throw failure;
    }
    // On the success path both cleanup steps are attempted and their errors are kept in exc. If
    // both fail, the disconnect error wins and is reported as one QbException.
    try {
      if(result != null) {
        result.close();
      }
    } catch (Exception exc2) {
      exc = exc2;
    }
    try {
      if(p && conn1 != null) {
        conn1.disconnect();
      }
    } catch (Exception exc2) {
      exc = exc2;
    }
    if(exc != null) {
      throw new QbException("getdeleted", exc.getMessage());
    }
  }

}
