/*
 * Keyed hash fixed to SHA256; the no-argument form passes a null key.
 */
package IxveZo;

public class HmacSha256 extends HmacAlgorithm {
    public HmacSha256() throws RequestException {
        this(null);
    }

    public HmacSha256(byte[] pKey) throws RequestException {
        super("SHA256", pKey);
    }
}
