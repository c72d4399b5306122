package IxveZo;

/**
 * A hash with a key (like .NET's KeyedHashAlgorithm); HmacEngine is the one kind.
 */
abstract class KeyedHash extends MacEngine implements CryptoEngine {
	protected byte[] key;

	public void setKey(byte[] key) {
		this.key = key == null ? new byte[0] : key.clone();
	}
}
