/*
 * Describes a block cipher whose scramblers are built from the key, the IV and the inherited mode
 * and padding; setKey stores the key through the superclass and then adjusts it one 8-byte block
 * at a time.
 */
package IxveZo;

public class BlockCipherSpec extends CipherSpec
{
	public BlockCipherSpec()
	{
		keySizes = new KeySizeRange[1];
		keySizes[0] = new KeySizeRange(128, 192, 64);
		defaultKeySize = 128;
	}

	@Override
	public Scrambler createScrambler(byte[] key, byte[] iv)
	throws CipherException
	{
		return new StandardScrambler(key, iv, mode, padding);
	}

	@Override
	public Scrambler createAltScrambler(byte[] key, byte[] iv)
	throws CipherException
	{
		return new AlternateScrambler(key, iv, mode, padding);
	}

	@Override
	public void setKey(byte[] key)
	throws CipherException
	{
		super.setKey(key);
		// each 8-byte block of the key is adjusted on its own
		adjustKeyBlock(keyBytes, 0);
		adjustKeyBlock(keyBytes, 8);
		// Blocks at offsets 0 and 8 are always adjusted, so a key reaching this point must hold at
		// least 16 bytes; only a 24-byte key has a third block.
		if (keyBytes.length == 24)
			adjustKeyBlock(keyBytes, 16);
	}
}
