/*
 * Covers four separate pieces. RSA private keys are parsed back into their numbers. The crypto
 * provider registry swaps the default provider and builds algorithms from it. Random bytes come
 * from two sources, and longs are written to and read from byte ranges. Only
 * providersMakeWorkingAlgorithms changes shared state, the default provider, and it sets the
 * default back before it ends.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** RSA key parts, the provider registry, random bytes and the long codec. */
class KeyTest {
	@Test
	void rsaKeyPartsMatchTheJdksKey() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
		// The JDK's encoding of the private key is parsed again, and each CRT part must equal the
		// JDK's own, in the same order.
		RsaPrivateKeyParams p = new RsaPrivateKeyParams(new PrivateKeyInfo(k.getEncoded()), "pw");
		assertEquals(Arrays.asList(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(),
				k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient()),
				Arrays.asList(p.modulus, p.publicExponent, p.privateExponent, p.prime1, p.prime2, p.exponent1, p.exponent2, p.coefficient));
		assertEquals("pw", p.password);
	}

	@Test
	void providersMakeWorkingAlgorithms() throws Exception {
		byte[] data = HashTest.bytes(50), key = HashTest.bytes(20);
		assertEquals("/n software Default Crypto Provider", CryptoProvider.getDefaultProvider().getName());
		// Setting the default by this class name yields a CustomCryptoProvider, not a
		// DefaultCryptoProvider, as the next assertion checks.
		CryptoProvider.setDefaultProvider("IxveZo.DefaultCryptoProvider");
		CryptoProvider custom = CryptoProvider.getDefaultProvider();
		assertTrue(custom instanceof CustomCryptoProvider);
		assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(data), ((MacEngine) custom.createPrimitive("SHA-384")).doFinal(data));
		KeyedHash mac = (KeyedHash) custom.createEngine("HMAC-SHA512");
		mac.setKey(key);
		assertArrayEquals(HashTest.jdkMac("SHA512", key, data), mac.doFinal(data));
		assertTrue(custom.createTransform("3DES") instanceof BlockCipherSpec);
		byte[] r = new byte[32];
		((RandomSource) custom.createService("SecureRandom")).nextBytes(r);
		// Two independent 32-byte draws are compared. With a working source, an equal pair is
		// practically impossible.
		assertFalse(Arrays.equals(r, RandomSource.nextBytes(32)));
		assertThrows(CryptoException.class, () -> custom.createTransform("Blowfish"));
		// An unknown provider class is rejected with DataException code 202.
		assertEquals(202, assertThrows(DataException.class, () -> CryptoProvider.setDefaultProvider("no.such.Provider")).getCode());
		// Setting the provider by its display name restores DefaultCryptoProvider, so later tests
		// do not inherit the custom one.
		CryptoProvider.setDefaultProvider("/n software Default Crypto Provider");
		assertTrue(CryptoProvider.getDefaultProvider() instanceof DefaultCryptoProvider);
	}

	@Test
	void longCodecIsBigEndian() {
		LongByteCodec c = new LongByteCodec();
		byte[] b = new byte[10];
		// Writes the 8 bytes starting at offset 1 of a 10-byte buffer, most significant byte
		// first, matching ByteBuffer's order.
		c.writeLongBytes(0x0102030405060708L, b, 1, 8);
		assertArrayEquals(ByteBuffer.allocate(8).putLong(0x0102030405060708L).array(), Arrays.copyOfRange(b, 1, 9));
		assertEquals(0x0102030405060708L, c.readLongBytes(b, 1, 8));
		// A 3-byte width keeps only the low bytes of -2: ff ff fe. Reading them back gives
		// 0xfffffe, with no sign extension.
		c.writeLongBytes(-2, b, 0, 3);
		assertEquals(0xfffffeL, c.readLongBytes(b, 0, 3));
	}
}
