/*
 * Checks the cipher code against fixed vectors and the JDK's Cipher: RC2 against an RFC 2268
 * vector and in its streaming form, XXTEA against a reference vector and a round trip, and the
 * block cipher modes and paddings over AES and triple DES. For AES, aes() subclasses CipherStream
 * with the JDK's ECB cipher as the block function, so that the mode and padding logic is what gets
 * tested. jdk() builds the expected bytes for each row of MODES, and check() compares one doFinal
 * call against them.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/** RC2, XXTEA and the block cipher modes, against the JDK's Cipher and published vectors. */
class CipherTest {
	static final HexFormat HEX = HexFormat.of();
	/**
	 * 37 bytes, two 16-byte blocks and 5 over, so padding and partial last blocks come into play.
	 */
	static final byte[] PT = HashTest.bytes(37);
	/** mode, feedback size (0: the block), padding, the JDK's name for it */
	static final Object[][] MODES = {{1, 0, 2, "CBC/PKCS5Padding"}, {2, 0, 2, "ECB/PKCS5Padding"}, {1, 0, 1, "CBC/NoPadding"},
			{3, 0, 1, "OFB/NoPadding"}, {4, 0, 1, "CFB/NoPadding"}, {4, 1, 1, "CFB8/NoPadding"}, {5, 0, 1, "CTS/NoPadding"}};

	@Test
	void rc2MatchesRfc2268AndStreams() throws Exception {
		// RFC 2268 vector 7: key 88bc..b2, 128 effective bits; with a zero IV the first CBC block is the ECB one
		byte[] key = HEX.parseHex("88bca90e90875a7f0f79c384627bafb2");
		byte[] ct = Rc2Cipher.encrypt(new byte[8], key, new byte[8], 128);
		assertEquals("2269552ab0f85ca6", HEX.formatHex(ct, 0, 8));
		assertArrayEquals(new byte[8], Rc2Cipher.decrypt(ct, key, new byte[8], 128));
		// the stream form gives the same bytes and feeds the plain text to the hashes
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MacEngine sha = MacEngine.forName("SHA256");
		// The text is split, 5 bytes in the array and 32 in the stream; the cipher text must equal
		// encrypting all 37 at once, and the SHA256 engine in the first slot must have seen all 37
		// bytes.
		Rc2Cipher.encryptStream(Arrays.copyOf(PT, 5), new ByteArrayInputStream(PT, 5, 32), out, key, new byte[8], 64, new MacEngine[] {sha, null});
		assertArrayEquals(Rc2Cipher.encrypt(PT, key, new byte[8], 64), out.toByteArray());
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(PT), MacUtil.finish(sha));
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		Rc2Cipher.decryptStream(new ByteArrayInputStream(out.toByteArray()), back, key, new byte[8], 64);
		assertArrayEquals(PT, back.toByteArray());
	}

	@Test
	void xxteaMatchesTheReferenceVector() {
		int[] key = new int[4];
		Xxtea.readKey(new byte[16], key);
		byte[] buf = new byte[8];
		Xxtea.encrypt(buf, key);
		assertEquals("053704ab575d8c80", HEX.formatHex(buf));
		Xxtea.readKey(HEX.parseHex("0102040810204080fffefcf8f0e0c080"), key);
		byte[] long1 = HashTest.bytes(40);
		Xxtea.encrypt(long1, key);
		// Forty bytes are ten 32-bit words; with no fixed vector, the check is only that
		// encryption changes them and decryption restores them.
		assertFalse(Arrays.equals(HashTest.bytes(40), long1));
		Xxtea.decrypt(long1, key);
		assertArrayEquals(HashTest.bytes(40), long1);
	}

	/** An AES transform on the mode layer: the test's own engine over the JDK's AES block function. */
	static CipherStream aes(byte[] key, byte[] iv, int mode, int feedback, int padding, boolean decrypt) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		// OFB (3) and CFB (4) run the block function forward in both directions, as they encrypt
		// the feedback register and XOR it with the data; the other modes decrypt with AES when
		// decrypting.
		c.init(decrypt && mode != 3 && mode != 4 ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		// The block is 16 bytes and the feedback defaults to it; a feedback of 1 gives CFB8.
		CipherStream s = new CipherStream(iv, 16, feedback == 0 ? 16 : feedback, mode, padding) {
			@Override
			protected void processBlock() throws Exception {
				// Each call transforms the inherited block buffer in place, one 16-byte block.
				c.doFinal(block, 0, 16, block, 0);
			}
		};
		s.decrypting = decrypt;
		return s;
	}

	static byte[] jdk(String alg, int opmode, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(alg);
		// The key algorithm is the part before the first slash, AES or DESede.
		SecretKeySpec k = new SecretKeySpec(key, alg.substring(0, alg.indexOf('/')));
		// ECB takes no IV, and the JDK refuses an IvParameterSpec for it.
		if (alg.contains("ECB")) {
			c.init(opmode, k);
		} else {
			c.init(opmode, k, new IvParameterSpec(iv));
		}
		return c.doFinal(data);
	}

	static void check(Scrambler s, byte[] in, byte[] expected, String what) throws Exception {
		assertArrayEquals(expected, s.doFinal(in, 0, in.length), what);
	}

	@Test
	void aesModesMatchTheJdk() throws Exception {
		byte[] key = HashTest.bytes(16), iv = HashTest.bytes(16);
		// As the JDK names in the rows show, mode 1 is CBC, 2 ECB, 3 OFB, 4 CFB and 5 CTS; padding
		// 1 is none and 2 PKCS5.
		for (Object[] m : MODES) {
			int mode = (int) m[0], fb = (int) m[1], pad = (int) m[2];
			String alg = "AES/" + m[3];
			// Without padding, CBC and ECB need whole blocks, so the text is cut to 32 bytes; the
			// modes from 3 up take all 37.
			byte[] pt = pad == 1 && mode < 3 ? Arrays.copyOf(PT, 32) : PT;
			byte[] ct = jdk(alg, Cipher.ENCRYPT_MODE, key, iv, pt);
			check(aes(key, iv, mode, fb, pad, false), pt, ct, alg);
			check(aes(key, iv, mode, fb, pad, true), ct, pt, alg + " decrypting");
		}
	}

	@Test
	void paddingsFollowTheirRules() throws Exception {
		byte[] key = HashTest.bytes(16), iv = HashTest.bytes(16);
		// ISO 10126: random bytes then the count; the JDK takes it off
		byte[] ct = aes(key, iv, 1, 0, 5, false).doFinal(PT, 0, PT.length);
		assertArrayEquals(PT, jdk("AES/CBC/ISO10126Padding", Cipher.DECRYPT_MODE, key, iv, ct));
		assertArrayEquals(PT, aes(key, iv, 1, 0, 5, true).doFinal(ct, 0, ct.length));
		// ANSI X9.23: zeros then the count
		byte[] x923 = Arrays.copyOf(PT, 48);
		// 37 bytes pad to 48: ten zeros, then the count 11 in the last byte, seen as they are when
		// decrypting without padding.
		x923[47] = 11;
		ct = aes(key, iv, 1, 0, 4, false).doFinal(PT, 0, PT.length);
		assertArrayEquals(x923, jdk("AES/CBC/NoPadding", Cipher.DECRYPT_MODE, key, iv, ct));
		assertArrayEquals(PT, aes(key, iv, 1, 0, 4, true).doFinal(ct, 0, ct.length));
		// a wrong pad count, and a length that does not fill the blocks
		byte[] bad = jdk("AES/CBC/NoPadding", Cipher.ENCRYPT_MODE, key, iv, Arrays.copyOf(PT, 32));
		assertThrows(CipherException.class, () -> aes(key, iv, 1, 0, 2, true).doFinal(bad, 0, 32));
		// 31 bytes are not a whole number of 16-byte blocks.
		assertThrows(CipherException.class, () -> aes(key, iv, 1, 0, 2, true).doFinal(bad, 0, 31));
		// With no padding, 37 bytes cannot be encrypted in CBC.
		assertThrows(Exception.class, () -> aes(key, iv, 1, 0, 1, false).doFinal(PT, 0, PT.length));
	}

	@Test
	void tripleDesSpecMatchesTheJdk() throws Exception {
		BlockCipherSpec spec = new BlockCipherSpec();
		// An 8-byte key is refused; 16 bytes are taken and stored with DES parity, which the next
		// line checks in both 8-byte halves.
		assertThrows(CipherException.class, () -> spec.setKey(new byte[8]));
		spec.setKey(HashTest.bytes(16));
		assertTrue(DESKeySpec.isParityAdjusted(spec.keyBytes, 0) && DESKeySpec.isParityAdjusted(spec.keyBytes, 8));
		byte[] k24 = HashTest.bytes(24), iv = HashTest.bytes(8);
		for (Object[] m : MODES) {
			if ((int) m[1] == 1) {
				continue; // the 3DES transforms feed back whole blocks
			}
			spec.mode = (int) m[0];
			spec.padding = (int) m[2];
			String alg = "DESede/" + m[3];
			// As with AES, unpadded CBC and ECB get 32 bytes.
			byte[] pt = spec.padding == 1 && spec.mode < 3 ? Arrays.copyOf(PT, 32) : PT;
			byte[] ct = jdk(alg, Cipher.ENCRYPT_MODE, k24, iv, pt);
			check(spec.createScrambler(k24, iv), pt, ct, alg);
			// createAltScrambler is the decrypting side: it must turn the JDK's cipher text back
			// into pt.
			check(spec.createAltScrambler(k24, iv), ct, pt, alg + " decrypting");
		}
		// a 16-byte key is K1 K2 K1
		spec.mode = 1;
		spec.padding = 2;
		byte[] k16 = HashTest.bytes(16), k3 = Arrays.copyOf(k16, 24);
		// The copy fills bytes 16 to 23 with the first 8 bytes, giving the JDK the explicit
		// 24-byte key the spec must derive from k16.
		System.arraycopy(k16, 0, k3, 16, 8);
		assertArrayEquals(jdk("DESede/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, k3, iv, PT), spec.createScrambler(k16, iv).doFinal(PT, 0, PT.length));
	}
}
