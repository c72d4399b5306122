package IxveZo;

/**
 * SHA-3 digest with a 256-bit output and a rate of 136 bytes.
 */

public class Sha3256Digest extends SpongeDigest
{

  public Sha3256Digest()
  {
    this.bitLength = 256;
    // The rate is the 1600-bit state minus twice the 256-bit output: (1600-512)/8 = 136 bytes.
    this.rate = 136;

    try
    {
      reset();
    }
    catch (Exception e)
    {
      // ignored
    }
  }

  public Object clone() throws CloneNotSupportedException
  {
    Sha3256Digest clone = new Sha3256Digest();
    this.copyInto(clone);
    return clone;
  }

}
