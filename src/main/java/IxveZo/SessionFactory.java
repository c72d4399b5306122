package IxveZo;

/**
 * Interface that has selectConnection method.
 */
interface SessionFactory {
	/**
	 * Both lookups are keyed by uri and report failures as QbException.
	 */
	SessionFactory selectConnection(String uri) throws QbException;
	ExtensionEntry selectEntry(String uri, int timeout) throws QbException;
}
