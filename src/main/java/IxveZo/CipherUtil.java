package IxveZo;

/**
 * Runs a block engine on one block in place: process encrypts, processBlock decrypts.
 */
class CipherUtil {
	static void process(byte[] block, BlockCipher engine) throws Exception {
		engine.run(block, false);
	}

	static void processBlock(byte[] block, BlockCipher engine) throws Exception {
		engine.run(block, true);
	}
}
