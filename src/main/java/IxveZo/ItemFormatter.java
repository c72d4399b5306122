package IxveZo;

/**
 * A ItemFormatter extension, loaded by name through ExtensionLoader.
 */
public interface ItemFormatter {
}
