package IxveZo;

/**
 * The parts of an RSA private key as the DER holds them (unsigned big-endian bytes), read from a
 * PKCS#1 RSAPrivateKey or a PKCS#8 PrivateKeyInfo that wraps one.
 */
class PrivateKeyInfo {
	byte[] modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient;

	PrivateKeyInfo(byte[] der) {
		DerStream s = new DerStream(der).openSequence();
		s.readBytes();
		if (s.peekTag() == 0x30) {
			s.readBytes();
			s = new DerStream(s.readBytes()).openSequence();
			s.readBytes();
		}
		modulus = s.readBytes();
		publicExponent = s.readBytes();
		privateExponent = s.readBytes();
		prime1 = s.readBytes();
		prime2 = s.readBytes();
		exponent1 = s.readBytes();
		exponent2 = s.readBytes();
		coefficient = s.readBytes();
	}
}
