package IxveZo;

/**
 * The cookie item's name for an AttributeSource.
 */
interface ScopedStore extends AttributeSource {
}
