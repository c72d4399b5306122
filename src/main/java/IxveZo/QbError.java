/*
 * Error record that hands its code and description to ErrorInfo unchanged.
 */
package IxveZo;

public class QbError extends ErrorInfo {
  public QbError(Object code, Object description) {
    super(code, description);
  }
}
