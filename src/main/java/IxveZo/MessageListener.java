package IxveZo;

/*
 * Interface of generic message listeners.
 */
public interface MessageListener
{
  /**
   * Callbacks for errors, plain messages and named events with values.
   */
  void onError(Exception error);

  void onMessage(String message);

  void onEvent(String name, String value);
}
