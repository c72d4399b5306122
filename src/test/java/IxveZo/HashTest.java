/*
 * Checks the project's digest, HMAC and key-derivation classes against the JDK's MessageDigest and
 * Mac, and against fixed expected values. Inputs come from bytes, so every run hashes the same
 * data. Other test classes reuse bytes and jdkMac.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/** The hash engines, the HMACs and EVP_BytesToKey, against the JDK and published vectors. */
class HashTest {
	static final HexFormat HEX = HexFormat.of();
	/**
	 * Each pair gives the project's algorithm name first and the JDK's name second.
	 */
	static final String[][] NAMES = {{"SHA224", "SHA-224"}, {"SHA256", "SHA-256"}, {"SHA384", "SHA-384"},
			{"SHA512", "SHA-512"}, {"SHA3-256", "SHA3-256"}, {"MD5", "MD5"}, {"SHA1", "SHA-1"}};

	/**
	 * Fills n bytes with 7 * i + 3, cut to a byte. For example, bytes(3) is {3, 10, 17}, and i =
	 * 37 gives 262, stored as 6.
	 */
	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) (i * 7 + 3);
		}
		return b;
	}

	@Test
	void digestsMatchTheJdkAcrossBlockBoundaries() throws Exception {
		for (String[] n : NAMES) {
			// Lengths chosen around padding limits. With 64-byte blocks, 55 bytes still fit the
			// 1-byte marker and 8-byte length in one block, while 56 need another. 111 and 112 are
			// the same edge for 128-byte blocks, and 135 to 137 sit around SHA3-256's 136-byte
			// rate.
			for (int len : new int[] {0, 3, 55, 56, 63, 64, 111, 112, 135, 136, 137, 1000}) {
				Digest d = DigestUtil.getDigest(n[0]);
				// The input goes in as two updates, split at len / 3 (55 gives 18 then 37), so
				// buffering across calls is also tested.
				d.update(bytes(len), 0, len / 3);
				d.update(bytes(len), len / 3, len - len / 3);
				assertArrayEquals(MessageDigest.getInstance(n[1]).digest(bytes(len)), DigestUtil.finish(d), n[0] + " " + len);
			}
		}
		// the classes of the first commit, by themselves
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		// Each class is used directly, without DigestUtil, to hash "abc" against a fixed expected
		// value.
		assertEquals("23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7", HEX.formatHex(new Digest224().digest(abc)));
		assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
				HEX.formatHex(new DigestState().digest(abc)));
		assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", HEX.formatHex(new Sha3256Digest().digest(abc)));
	}

	@Test
	void ripemd160MatchesPublishedVectors() {
		// Fixed digests for the empty input, "abc" and a longer message.
		assertEquals("9c1185a5c5e9fc54612808977ee8f548b2258d31", HEX.formatHex(new Ripemd160().digest(new byte[0])));
		assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", HEX.formatHex(new Ripemd160().digest("abc".getBytes())));
		assertEquals("12a053384a9c0c88e405a06c27dcf49ada62eb2b",
				HEX.formatHex(new Ripemd160().digest("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes())));
	}

	@Test
	void clonesGoOnFromTheSameState() throws Exception {
		byte[] data = bytes(200);
		Digest224 sha224 = new Digest224();
		DigestState sha384 = new DigestState();
		Sha3256Digest sha3 = new Sha3256Digest();
		MacEngine[] engines = {sha224, sha384, sha3};
		for (MacEngine e : engines) {
			// Every engine absorbs the first 150 bytes before it is cloned.
			e.update(data, 0, 150);
		}
		MacEngine[] copies = {(MacEngine) sha224.clone(), (MacEngine) sha384.clone(), (MacEngine) sha3.clone()};
		String[] jdk = {"SHA-224", "SHA-384", "SHA3-256"};
		for (int i = 0; i < engines.length; i++) {
			// Feeding the originals 7 other bytes after cloning must not change the clones. Each
			// clone then finishes with bytes 150 to 199 and must equal the digest of all 200
			// bytes.
			engines[i].update(bytes(7), 0, 7);
			assertArrayEquals(MessageDigest.getInstance(jdk[i]).digest(data), copies[i].doFinal(Arrays.copyOfRange(data, 150, 200)));
		}
	}

	/**
	 * The reference HMAC. For example, "SHA256" becomes the JDK name "HmacSHA256".
	 */
	static byte[] jdkMac(String alg, byte[] key, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("Hmac" + alg);
		mac.init(new SecretKeySpec(key, "Hmac" + alg));
		return mac.doFinal(data);
	}

	@Test
	void hmacsMatchTheJdk() throws Exception {
		byte[] data = bytes(300);
		for (String alg : new String[] {"MD5", "SHA1", "SHA224", "SHA256", "SHA384", "SHA512"}) {
			// A 20-byte key is shorter than every block size here. A 131-byte key is longer than
			// even the 128-byte SHA-384/512 block, so it has to be hashed down first.
			for (byte[] key : new byte[][] {bytes(20), bytes(131)}) {
				HmacAlgorithm h = new HmacAlgorithm(alg, key);
				// 100 + 200 bytes, split across two updates.
				h.update(data, 0, 100);
				h.update(data, 100, 200);
				assertArrayEquals(jdkMac(alg, key, data), MacUtil.finish(h), alg);
				// Running the engine again on the same instance must give the same MAC, so
				// MacUtil.finish leaves it ready to reuse.
				assertArrayEquals(jdkMac(alg, key, data), h.doFinal(data), alg + " again");
				// Hmac: one-shot over a JDK MessageDigest
				MessageDigest md = MessageDigest.getInstance(alg.replaceFirst("SHA(\\d)", "SHA-$1"));
				assertArrayEquals(jdkMac(alg, key, data), Hmac.hmac(md, Hmac.normalizeKey(md, key), data), "Hmac " + alg);
			}
		}
		// RFC 4231 case 1, and a MAC of no data at all
		byte[] key = new byte[20];
		// A 20-byte key of 0x0b bytes, used with "Hi There" for the fixed SHA-256 and RIPEMD-160
		// MACs below.
		Arrays.fill(key, (byte) 0x0b);
		assertEquals("b0344c61d8db38535ca8afceaf0bf12b881dc200c9833da726e9376c2e32cff7",
				HEX.formatHex(new HmacSha256(key).doFinal("Hi There".getBytes())));
		// Finishing without any update must equal the JDK's MAC over empty input.
		assertArrayEquals(jdkMac("SHA256", key, new byte[0]), MacUtil.finish(new HmacSha256(key)));
		// RFC 2286 case 1
		assertEquals("24cb4bd67d20fc1a5d2ed7732dcc39377f0a5668",
				HEX.formatHex(new HmacAlgorithm("RIPEMD160", key).doFinal("Hi There".getBytes())));
		// Names the engine does not support are rejected with CryptoException when it is
		// constructed.
		assertThrows(CryptoException.class, () -> new HmacAlgorithm("SHA3-512", key));
	}

	@Test
	void evpBytesToKeyMatchesOpenssl() {
		// openssl enc -aes-256-cbc -md md5|sha256 -k secret -S 0102030405060708 -P
		String[][] expected = {{"MD5", "c9e5a1bd216dbe1317e230cef48f38ee7f0e17ad64022144bccec4a1aa2879ab", "e24b32bbbc4ef02ecbcb6576523ad893"},
				{"SHA-256", "03b375940cb96c16f84faa87f5ef39cc0bc7066ccd3e14456d9d74e438e35832", "904aebc6e588fdb49fd15806bb4fee6f"}};
		// Each row holds a digest name, the expected 32-byte key and the expected 16-byte IV for
		// password "secret" and the given salt.
		for (String[] e : expected) {
			HmacDigest d = new HmacDigest();
			d.setAlgorithm(e[0]);
			d.setPassword("secret");
			d.setSalt(HEX.parseHex("0102030405060708"));
			byte[] key = new byte[32], iv = new byte[16];
			// 48 bytes are needed in all. MD5 gives 16 bytes per round, so three rounds; SHA-256
			// gives 32, so two. The key and IV arrays are filled in place.
			d.transformInPlace(1, key, iv);
			assertEquals(e[1], HEX.formatHex(key));
			assertEquals(e[2], HEX.formatHex(iv));
		}
	}
}
