package IxveZo;

/**
 * Listener class to return received data and status code.
 */
public interface ResponseListener {
  /**
   * Invoked when a status code is received.
   *
   * @param statusCode Status code returned by the server.
   */
  void onCode(int statusCode);

  /**
   * Invoked when data is received.
   *
   * @param reason Reason code.
   * @param stage Command/request specified
   * @param data This data can be part of the message or the whole message.
   */
  void onData(int reason, String stage, byte[] data);
}
