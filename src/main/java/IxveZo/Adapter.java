package IxveZo;

/**
 * Base of the default adapter; it adds nothing of its own.
 */
class Adapter {
}
