package IxveZo;

/**
 * The base of the component event listeners.
 */
public interface BaseListener {
}
