package IxveZo;

import java.security.MessageDigest;

/**
 * Implements the HMAC algorithm with a 64-byte block.
 */
class Hmac
{

  //the key must already be 64 bytes long
  static byte[] hmac(MessageDigest hasher, byte[] key64, byte[] data)
  {

    byte[] ipad = new byte[64];

    for (int i = 0; i < 64; i++)
    {
      ipad[i] = (byte) (key64[i] ^ 0x36);
    }

    byte[] opad = new byte[64];

    for (int i = 0; i < 64; i++)
    {
      opad[i] = (byte) (key64[i] ^ 0x5C);
    }

    byte[] v2 = new byte[64 + data.length];
    System.arraycopy(ipad, 0, v2, 0, 64);
    System.arraycopy(data, 0, v2, 64, data.length);
    byte[] firstHash = hasher.digest(v2);

    byte[] v3 = new byte[64 + firstHash.length];
    System.arraycopy(opad, 0, v3, 0, 64);
    System.arraycopy(firstHash, 0, v3, 64, firstHash.length);
    byte[] result = hasher.digest(v3);

    return result;

  }

  //hash long keys, then pad to 64 bytes.
  static byte[] normalizeKey(MessageDigest hasher, byte[] key) throws HashException
  {
    if (key.length > 64)
      key = hasher.digest(key);

    byte[] key64 = new byte[64];
    System.arraycopy(key, 0, key64, 0, Math.min(64, key.length));

    return key64;

  }
}
