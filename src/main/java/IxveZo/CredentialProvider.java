package IxveZo;

/**
 * The credentials of the TDS login that the current thread serves.
 */
final class CredentialProvider {
	private static final ThreadLocal<Credentials> CURRENT = new ThreadLocal<>();

	private CredentialProvider() {
	}

	/** Binds the login's credentials to the current thread; null unbinds them. */
	static void bind(Credentials credentials) {
		if (credentials == null) CURRENT.remove();
		else CURRENT.set(credentials);
	}

	/** The current thread's credentials, or null when it serves no login. */
	static Credentials getCredentials() {
		return CURRENT.get();
	}
}
