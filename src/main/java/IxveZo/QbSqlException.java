package IxveZo;

import java.sql.SQLException;

/**
 * SQLException for errors from Quickbooks.
 */
public class QbSqlException extends SQLException {

  /**
   * Create with message. Uses HY000 as SQLState.
   * @param message Error message.
   */
  public QbSqlException(String message){
    // HY000 is the generic SQLState for general errors.
    super(message, "HY000");
  }

}
