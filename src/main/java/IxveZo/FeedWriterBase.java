package IxveZo;

/**
 * A writer of a feed, such as RSS (marker).
 */
interface FeedWriterBase {
}
