package IxveZo;

/**
 * The Triple-DES encryptor of BlockCipherSpec.
 */
class StandardScrambler extends BlockCipherStream {
	StandardScrambler(byte[] key, byte[] iv, int mode, int padding) {
		super(key, iv, mode, padding);
	}
}
