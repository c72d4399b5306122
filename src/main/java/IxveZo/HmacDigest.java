/*
 * Derives key bytes from a password and salt with a keyed MAC and fills caller arrays with them.
 * transformInPlace sizes one derived buffer to fit both arrays, then splits it between them.
 * pbkdf2 builds that buffer block by block: each block runs a MAC over the previous block, the
 * password bytes and the salt, then re-MACs the result iterations minus one times.
 */
package IxveZo;

public class HmacDigest
{

  private String algorithm = "MD5";
  private String password = "";
  private byte[] salt = new byte[0];
  private static byte[] EMPTY = new byte[0];

  public String getAlgorithm()
  {
    return algorithm;
  }

  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }

  public String getPassword()
  {
    return password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public byte[] getSalt()
  {
    return salt;
  }

  public void setSalt(byte[] salt)
  {
    this.salt = salt;
  }

  public void transformInPlace(byte[] in, byte[] out) throws CryptoException
  {
    // Uses one iteration in forward order.
    transformInPlace(1, in, out, false);
  }

  /**
   * Fills both arrays with bytes derived from the password and salt: first the input array, then the output array.
   * Either array may be null.
   */
  public void transformInPlace(int iterations, byte[] in, byte[] out)
      throws CryptoException
  {
    transformInPlace(iterations, in, out, false);
  }

  public void transformInPlace(int iterations, byte[] in, byte[] out, boolean reverse)
      throws CryptoException
  {
    // Null arrays count as zero bytes. With a 4-byte in and an 8-byte out, 12 bytes are derived,
    // bytes 0-3 go to in and bytes 4-11 go to out.
    int length = 0;

    if (in != null)
    {
      length += in.length;
    }

    if (out != null)
    {
      length += out.length;
    }

    byte[] buffer = pbkdf2(iterations, algorithm, password, salt, length, reverse);

    int offset = 0;

    if (in != null)
    {
      System.arraycopy(buffer, offset, in, 0, in.length);
      offset += in.length;
    }

    if (out != null)
    {
      System.arraycopy(buffer, offset, out, 0, out.length);
      offset += out.length;
    }
  }

  public static byte[] pbkdf2(int iterations, String algorithm, String password, byte[] salt,
      int targetBytes) throws CryptoException
  {
    return pbkdf2(iterations, algorithm, password, salt, targetBytes, false);
  }

  public static byte[] pbkdf2(int iterations, String algorithm, String password, byte[] salt,
      int targetBytes, boolean reverse) throws CryptoException
  {
    MacEngine hmac = MacEngine.forName(algorithm);

    byte[] key, u;
    int ix, pos, dx;

    key = EMPTY;

    // A null or empty password gives an empty key, and a null salt becomes empty.
    if (password != null && password.length() > 0)
      key = StringCodec.toBytes(password);

    if (salt == null)
      salt = EMPTY;

    byte[] result = new byte[targetBytes];

    u = EMPTY;

    ix = 0;
    dx = 0;
    pos = 0;
    // The first block starts with an empty previous block, so only the key and salt are fed.
    while (pos < result.length)
    {
      hmac.reset();

      // the previous block is hashed before the key, or after it when reverse is set
      if (!reverse)
        hmac.update(u, 0, u.length, u, 0);

      hmac.update(key, 0, key.length, key, 0);

      if (reverse)
        hmac.update(u, 0, u.length, u, 0);

      hmac.update(salt, 0, salt.length);
      u = MacUtil.finish(hmac);

      // An iterations value of 1 or less skips re-hashing.
      for (int j = 1; j < iterations; j++)
      {
        hmac.reset();
        u = hmac.doFinal(u);
      }

      // Copies until the result is full. If the MAC yields 16 bytes, 20 target bytes take one full
      // block plus 4 bytes of the next.
      while (pos < result.length && dx < u.length)
      {
        result[pos++] = u[dx++];
      }

      ix++;
      dx = 0;
    }
    return result;
  }

}
