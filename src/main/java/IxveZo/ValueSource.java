package IxveZo;

/**
 * A value that a ValueReader reads (ValueHolder2).
 */
interface ValueSource {
}
