package IxveZo;

/**
 * A TDS login's user, and whether it may only read.
 */
class Credentials {
	final String user;
	final boolean readOnly;

	Credentials(String user, boolean readOnly) {
		this.user = user;
		this.readOnly = readOnly;
	}
}
