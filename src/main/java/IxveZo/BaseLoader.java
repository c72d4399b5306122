package IxveZo;

/**
 * Base of the loaders; it adds nothing of its own.
 */
class BaseLoader {
}
