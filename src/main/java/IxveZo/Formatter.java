package IxveZo;

/**
 * A Formatter extension, loaded by name through ExtensionLoader.
 */
public interface Formatter {
}
