package IxveZo;

import java.security.SecureRandom;

/**
 * Random printable bytes (33 to 126), as MySQL servers use for the authentication seed.
 */
class RandomBytes {
	private static final SecureRandom random = new SecureRandom();

	public static byte[] generate(int count) {
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++) {
			bytes[i] = (byte) (33 + random.nextInt(94));
		}
		return bytes;
	}
}
