/*
 * Adapter subclass that adds nothing and inherits all of Adapter's behavior.
 */
package IxveZo;

public class DefaultAdapter extends Adapter {
}
