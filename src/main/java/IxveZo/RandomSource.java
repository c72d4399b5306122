package IxveZo;

/**
 * A source of random bytes; the static nextBytes draws from a SecureRandomSource.
 */
abstract class RandomSource implements CryptoService {
	private static RandomSource shared;

	public abstract void nextBytes(byte[] bytes);

	static synchronized byte[] nextBytes(int count) {
		if (shared == null) {
			shared = new SecureRandomSource();
		}
		byte[] b = new byte[count];
		shared.nextBytes(b);
		return b;
	}
}
