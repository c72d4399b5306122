package IxveZo;

/**
 * The hash factory and helpers (MacUtil is the same under another name).
 */
class DigestUtil {
	/** The hash of the given name: MD5, SHA1, SHA224, SHA256, SHA384, SHA512, SHA3-256, RIPEMD160. */
	static Digest getDigest(String algorithm) {
		if (AlgorithmUtil.matches(algorithm, "MD5") || AlgorithmUtil.matches(algorithm, "SHA1")) {
			return new JdkDigest(AlgorithmUtil.matches(algorithm, "MD5") ? "MD5" : "SHA-1");
		} else if (AlgorithmUtil.matches(algorithm, "SHA224")) {
			return new Digest224();
		} else if (AlgorithmUtil.matches(algorithm, "SHA256")) {
			return new Sha2Digest();
		} else if (AlgorithmUtil.matches(algorithm, "SHA384")) {
			return new DigestState();
		} else if (AlgorithmUtil.matches(algorithm, "SHA512")) {
			return new Sha512Base();
		} else if (AlgorithmUtil.matches(algorithm, "SHA3-256")) {
			return new Sha3256Digest();
		} else if (AlgorithmUtil.matches(algorithm, "RIPEMD160")) {
			return new Ripemd160();
		}
		throw new HashException("Hash algorithm " + algorithm + " is not supported.");
	}

	/** Finishes the hash, starts it over and returns the hash. */
	static byte[] finish(MacEngine m) {
		byte[] hash = m.doFinal().clone();
		m.reset();
		return hash;
	}

	static int getDigestBits(MacEngine m) {
		return m.digestBits;
	}
}
