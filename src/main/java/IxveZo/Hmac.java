package IxveZo;

import java.security.MessageDigest;

/**
 * Implements the HMAC algorithm with the hash's block: 128 bytes for SHA-384 and SHA-512, else 64.
 */
class Hmac
{

  //the key must already be one block long
  static byte[] hmac(MessageDigest hasher, byte[] key64, byte[] data)
  {
    // The block size is taken from the key length, so the key must come from normalizeKey.
    int bs = key64.length;

    byte[] ipad = new byte[bs];

    for (int i = 0; i < bs; i++)
    {
      ipad[i] = (byte) (key64[i] ^ 0x36);
    }

    byte[] opad = new byte[bs];

    for (int i = 0; i < bs; i++)
    {
      opad[i] = (byte) (key64[i] ^ 0x5C);
    }

    byte[] v2 = new byte[bs + data.length];
    System.arraycopy(ipad, 0, v2, 0, bs);
    System.arraycopy(data, 0, v2, bs, data.length);
    // The inner hash covers key^ipad followed by data; the outer hash covers key^opad followed by
    // the inner hash.
    byte[] firstHash = hasher.digest(v2);

    byte[] v3 = new byte[bs + firstHash.length];
    System.arraycopy(opad, 0, v3, 0, bs);
    System.arraycopy(firstHash, 0, v3, bs, firstHash.length);
    byte[] result = hasher.digest(v3);

    return result;

  }

  //hash long keys, then pad to one block.
  static byte[] normalizeKey(MessageDigest hasher, byte[] key) throws HashException
  {
    // Algorithm names containing 384 or 512 use 128-byte blocks; SHA-256, for example, gets 64.
    int bs = hasher.getAlgorithm().matches(".*(384|512).*") ? 128 : 64;
    // Keys longer than a block are hashed first, and shorter results are zero-padded to the block
    // length.
    if (key.length > bs)
      key = hasher.digest(key);

    byte[] key64 = new byte[bs];
    System.arraycopy(key, 0, key64, 0, Math.min(bs, key.length));

    return key64;

  }
}
