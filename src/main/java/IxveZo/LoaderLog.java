package IxveZo;

/**
 * The loader's log: errors go to the standard error stream.
 */
class LoaderLog {
	/**
	 * Prints one line: the message, then DataException's description of e.
	 */
	public void error(String message, Throwable e) {
		System.err.println(message + ": " + DataException.describe(e));
	}
}
