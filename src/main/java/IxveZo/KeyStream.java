package IxveZo;

/**
 * The key stream of PKZIP traditional encryption ("ZipCrypto", APPNOTE 6.1): three keys,
 * started from the password and updated through CRC-32 by each plain byte.
 */
class KeyStream {
	private static final int[] CRC = new int[256];
	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
			CRC[n] = c;
		}
	}

	private int key0 = 0x12345678, key1 = 0x23456789, key2 = 0x34567890;

	KeyStream(byte[] password) {
		for (byte b : password) update(b);
	}

	/** The byte to XOR with the next byte of data. */
	byte nextByte() {
		int t = (key2 | 2) & 0xffff;
		return (byte) ((t * (t ^ 1)) >>> 8);
	}

	/** Moves the keys on by one plain (unencrypted) byte. */
	void update(byte plain) {
		key0 = CRC[(key0 ^ plain) & 0xff] ^ (key0 >>> 8);
		key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
		key2 = CRC[(key2 ^ (key1 >>> 24)) & 0xff] ^ (key2 >>> 8);
	}
}
