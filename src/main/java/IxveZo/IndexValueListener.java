/*
 * Callback that receives an int index and a string value on each call.
 */
package IxveZo;

public interface IndexValueListener {

  public void accept(int index, String value);

}
