package IxveZo;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Triple-DES block engine: one 8-byte block at a time, in place, by the JDK's DESede.
 * A 16-byte key is K1 K2 with K3 = K1.
 */
class BlockCipher {
	private Cipher encryptor, decryptor;

	void setKey(byte[] key) {
		byte[] k = key;
		if (key.length == 16) {
			k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
		}
		try {
			SecretKeySpec spec = new SecretKeySpec(k, "DESede");
			encryptor = Cipher.getInstance("DESede/ECB/NoPadding");
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor = Cipher.getInstance("DESede/ECB/NoPadding");
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		} catch (GeneralSecurityException e) {
			throw new CipherException("Invalid Triple-DES key: " + e.getMessage());
		}
	}

	void run(byte[] block, boolean decrypt) throws GeneralSecurityException {
		(decrypt ? decryptor : encryptor).doFinal(block, 0, 8, block, 0);
	}
}
