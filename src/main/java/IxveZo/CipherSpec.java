package IxveZo;

/**
 * A symmetric algorithm (like .NET's SymmetricAlgorithm): its legal key sizes and key, and the
 * mode and padding of the encryptors (createScrambler) and decryptors (createAltScrambler) it
 * makes. The mode and padding numbers are SymmetricCipher's; the defaults are CBC and PKCS7.
 */
abstract class CipherSpec implements CryptoTransform {
	protected KeySizeRange[] keySizes;
	protected int defaultKeySize;
	protected int mode = 1;
	protected int padding = 2;
	protected byte[] keyBytes;

	public abstract Scrambler createScrambler(byte[] key, byte[] iv) throws CipherException;

	public abstract Scrambler createAltScrambler(byte[] key, byte[] iv) throws CipherException;

	public void setKey(byte[] key) throws CipherException {
		for (KeySizeRange r : keySizes) {
			if (r.contains(key.length * 8)) {
				keyBytes = key.clone();
				return;
			}
		}
		throw new CipherException("Invalid key size: " + key.length * 8 + " bits.");
	}

	/** Gives each of the 8 bytes at off odd parity in its low bit, as DES keys have. */
	protected static void adjustKeyBlock(byte[] key, int off) {
		for (int i = off; i < off + 8; i++) {
			int b = key[i] & 0xfe;
			key[i] = (byte) (b | (Integer.bitCount(b) & 1 ^ 1));
		}
	}
}
