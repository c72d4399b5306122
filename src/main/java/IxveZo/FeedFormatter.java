package IxveZo;

/**
 * A FeedFormatter extension, loaded by name through ExtensionLoader.
 */
public interface FeedFormatter {
}
