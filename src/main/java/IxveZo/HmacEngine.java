package IxveZo;

/**
 * HMAC engine. The inner digest is primed with the key XORed with 0x36, and the outer digest
 * hashes the key XORed with 0x5c plus the inner result.
 */
abstract class HmacEngine extends KeyedHash
{

	// members
	//------------------------------------------------------------------------
	private String algorithm;

	/** Key block XORed with 0x36, one block (64 or 128 bytes) long. */
	private byte[] innerPad;

	/** Key block XORed with 0x5c, one block (64 or 128 bytes) long. */
	private byte[] outerPad;


	// attributes
	//------------------------------------------------------------------------
	private boolean started = false;
	private Digest innerDigest = null;
	private Digest outerDigest = null;
	private byte[] buffer = null;
	private int bufferPos = 0;
	private int blockSize = 64;

	/**
	 * Order matters: setAlgorithm sizes the pads, and initDigests creates the inner digest that
	 * setKey uses to shorten long keys.
	 */
	protected HmacEngine(String algorithm, byte[] key)
		throws CryptoException
	{
		setAlgorithm(algorithm);
		initDigests(algorithm);
		setKey(key);
	}


	/* ---------------- public methods ---------------- */

	/**
	 * Sets the block size for the given hash algorithm and allocates the pads.
	 */
	public void setAlgorithm(String algorithm)
		throws CryptoException
	{
		// SHA384 and SHA512 use 128-byte blocks; every other supported algorithm uses 64. Anything
		// else throws.
		if (AlgorithmUtil.matches(algorithm, "SHA1"))
		{
			blockSize = 64;
		}
		else if (AlgorithmUtil.matches(algorithm, "SHA224"))
		{
			blockSize = 64;
		}
		else if (AlgorithmUtil.matches(algorithm, "SHA256"))
		{
			blockSize = 64;
		}
		else if (AlgorithmUtil.matches(algorithm, "SHA384"))
		{
			blockSize = 128;
		}
		else if (AlgorithmUtil.matches(algorithm, "SHA512"))
		{
			blockSize = 128;
		}
		else if (AlgorithmUtil.matches(algorithm, "MD5"))
		{
			blockSize = 64;
		}
		else if (AlgorithmUtil.matches(algorithm, "RIPEMD160"))
		{
			blockSize = 64;
		}
		else
		{
			throw new CryptoException("Keyed hash algorithm " + algorithm + " is not supported.");
		}

		innerPad = new byte[blockSize];
		outerPad = new byte[blockSize];
	}

	public void initDigests(String algorithm)
		throws CryptoException
	{
		this.algorithm = algorithm;
		this.innerDigest = this.createDigest(this.algorithm);
		this.outerDigest = this.createDigest(this.algorithm);
		started = false;
		// Output length is digestBits/8, e.g. 256 bits gives 32 bytes.
		this.digestBits = DigestUtil.getDigestBits(this.outerDigest);
		this.output = new byte[digestBits/8];
	}

	protected Digest createDigest(String digest)
		throws CryptoException
	{
		return DigestUtil.getDigest(digest);
	}

	@Override
  public void setKey(byte[] keyBytes)
		throws CryptoException
  {
		// The key is frozen after the first update until reset clears started.
		if (started)
		{
			throw new CryptoException("Cannot set key once hashing has begun.");
		}

		// key set to null?
		if (keyBytes == null)
		{
			// A null key acts as empty, so the pads are plain 0x36 and 0x5c bytes.
			this.key = new byte[0];
		}

		// key larger than blockSize?
		else if (keyBytes.length > blockSize)
		{
			// A key longer than a block is hashed first, e.g. a 100-byte key under SHA256 becomes
			// 32 bytes.
			key = this.innerDigest.digest(keyBytes);
		}

		// key not null
		else
		{
			key = (byte[])keyBytes.clone();
		}

		// Clear inner and outer pad.
		for (int i=0; i < blockSize; i++)
		{
			// Zeroing first means a short key leaves zeros, not old key bytes, past its end.
			innerPad[i] = outerPad[i] = 0;
		}

		// Copy the key block to innerPad and outerPad.
		System.arraycopy(key, 0, innerPad, 0, this.key.length);
		System.arraycopy(key, 0, outerPad, 0, this.key.length);

		// XOR innerPad and outerPad with the pad characters.
		for (int i=0; i < blockSize; i++)
		{
			innerPad[i] ^= 0x36;
			outerPad[i] ^= 0x5c;
		}
	}


	@Override
	public void reset()
		throws CryptoException
	{
		this.started = false;
		this.bufferPos = 0;
		this.innerDigest.reset();
		this.outerDigest.reset();
	}

	@Override
	protected void update(byte[] data, int off, int len)
		throws CryptoException
	{
		// The first update primes the inner digest with one full block of innerPad before any data
		// goes in.
		if (false == started)
		{
			innerDigest.reset();
			innerDigest.process(innerPad, 0, blockSize, innerPad, 0);
			buffer = new byte[blockSize];
			started = true;
		}

		int tmp = 0;
		while (tmp < len)
		{
			// Data collects in the block buffer, and each full block is processed and the buffer
			// reused. A tail shorter than a block waits for doFinal.
			int num = Math.min(buffer.length - bufferPos, len - tmp);
			System.arraycopy(data, off + tmp, buffer, bufferPos, num);
			bufferPos += num;
			tmp += num;
			if (buffer.length == bufferPos)
			{
				innerDigest.process(buffer, 0, buffer.length, buffer, 0);
				bufferPos = 0;
			}
		}
	}

	@Override
	protected byte[] doFinal()
	  throws CryptoException
	{
		// with no data fed yet, the inner pad still starts the inner digest
		if (!started) update(new byte[0], 0, 0);

		// update the inner digest
		innerDigest.update(buffer, 0, bufferPos);
		// The same output array is returned and overwritten by every call.
		bufferPos = 0;

		// finish inner digest
		byte[] isoBytes = DigestUtil.finish(innerDigest);

		// Hash the outer pad and the inner digest together.
		outerDigest.reset();
		outerDigest.process(outerPad, 0, blockSize, outerPad, 0);
		outerDigest.update(isoBytes, 0, isoBytes.length);

		System.arraycopy(DigestUtil.finish(outerDigest), 0, this.output, 0, digestBits/8);

		return this.output;
	}


}
