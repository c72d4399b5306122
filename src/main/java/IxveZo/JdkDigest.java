/*
 * Adapts a JDK MessageDigest to the Digest base and turns an unknown algorithm into a
 * HashException.
 */
package IxveZo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A hash the JDK computes (MD5, SHA-1).
 */
class JdkDigest extends Digest {
	private final MessageDigest md;

	JdkDigest(String algorithm) {
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new HashException(e.getMessage());
		}
		// Bytes times eight, e.g. 16-byte MD5 gives 128.
		digestBits = md.getDigestLength() * 8;
	}

	public void reset() {
		md.reset();
	}

	protected void update(byte[] data, int off, int len) {
		md.update(data, off, len);
	}

	protected byte[] doFinal() {
		return output = md.digest();
	}
}
