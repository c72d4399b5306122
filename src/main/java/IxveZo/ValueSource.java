package IxveZo;

/**
 * A value that a ValueReader reads.
 */
interface ValueSource {
	String getValue();

	boolean isRequired();
}
