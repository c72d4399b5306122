package IxveZo;

/**
 * A hash algorithm in the style of .NET's HashAlgorithm: bytes are fed with update (or process,
 * which also copies them to an output buffer like TransformBlock), doFinal() finishes and returns
 * the hash, and reset() starts over. Digest (the plain hashes) and KeyedHash (the HMACs) are the two
 * kinds. forName and DigestUtil.getDigest are the factory.
 */
abstract class MacEngine implements CryptoPrimitive {
	/** The size of the hash in bits. */
	protected int digestBits;

	/** The last hash. */
	protected byte[] output;

	static MacEngine forName(String algorithm) {
		return DigestUtil.getDigest(algorithm);
	}

	public abstract void reset();

	/** Feeds len bytes of data. */
	protected abstract void update(byte[] data, int off, int len);

	/** Finishes the hash and returns it. */
	protected abstract byte[] doFinal();

	/** Feeds len bytes of in and copies them to out (when out is given), returning len. */
	public int update(byte[] in, int off, int len, byte[] out, int outOff) {
		update(in, off, len);
		if (out != null && (out != in || outOff != off)) {
			System.arraycopy(in, off, out, outOff, len);
		}
		return len;
	}

	public int process(byte[] in, int off, int len, byte[] out, int outOff) {
		return update(in, off, len, out, outOff);
	}

	/** Hashes data after what was fed so far, returns the hash and starts over. */
	public byte[] doFinal(byte[] data) {
		update(data, 0, data.length);
		return DigestUtil.finish(this);
	}

	public byte[] digest(byte[] data) {
		return doFinal(data);
	}
}
