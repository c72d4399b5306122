/*
 * SHA-384 digest state built on the SHA-512 base. The constructor sets a 384-bit length and calls
 * reset, which loads the eight initial hash words. clone copies the state into a fresh instance.
 */
package IxveZo;

public class DigestState extends Sha512Base {
  @Override
  public Object clone() throws CloneNotSupportedException {
    DigestState sha384copy = new DigestState();
    copyTo(sha384copy);
    return sha384copy;
  }

  public DigestState() {
	  bitLength = 384;
    try {
      reset();
    } catch (Exception e) {
    }
  }

  // Loads the SHA-384 initial hash values
  @Override
  public void reset() throws HashException {
    // The base reset runs first, and then all eight state words are overwritten, so these values
    // replace whatever the base loaded.
    super.reset();

    state[0] = -3766243637369397544L;
    state[1] = 7105036623409894663L;
    state[2] = -7973340178411365097L;
    state[3] = 1526699215303891257L;
    state[4] = 7436329637833083697L;
    state[5] = -8163818279084223215L;
    state[6] = -2662702644619276377L;
    state[7] = 5167115440072839076L;
  }
}
