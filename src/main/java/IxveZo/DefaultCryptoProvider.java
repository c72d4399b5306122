package IxveZo;

/**
 * The built-in provider: the hashes of DigestUtil, HMAC over them, Triple-DES and SecureRandom.
 */
class DefaultCryptoProvider extends CryptoProvider {
	public String getName() {
		return "/n software Default Crypto Provider";
	}

	public CryptoPrimitive createPrimitive(String name) {
		return DigestUtil.getDigest(name);
	}

	public CryptoTransform createTransform(String name) {
		if (AlgorithmUtil.matches(name, "3DES") || AlgorithmUtil.matches(name, "TripleDES") || AlgorithmUtil.matches(name, "DESede")) {
			return new BlockCipherSpec();
		}
		throw new CryptoException("Cipher " + name + " is not supported.");
	}

	public CryptoService createService(String name) {
		if (AlgorithmUtil.matches(name, "SecureRandom")) {
			return new SecureRandomSource();
		}
		throw new CryptoException("Service " + name + " is not supported.");
	}

	/** HMAC over the hash named after "HMAC", e.g. HMAC-SHA256; the key is set with setKey. */
	public CryptoEngine createEngine(String name) {
		if (name.regionMatches(true, 0, "HMAC", 0, 4)) {
			return new HmacAlgorithm(name.substring(4), null);
		}
		throw new CryptoException("Keyed hash " + name + " is not supported.");
	}
}
