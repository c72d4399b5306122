package IxveZo;

/**
 * HMAC over the named hash: HmacEngine under the name HmacSha256 and the provider use.
 */
public class HmacAlgorithm extends HmacEngine {
	public HmacAlgorithm(String algorithm, byte[] key) {
		super(algorithm, key);
	}
}
