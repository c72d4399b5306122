package IxveZo;

import java.math.BigInteger;

/**
 * An RSA key: the eight parts of a PKCS#1 private key, and the password it was stored under.
 */
class RsaKey {
	BigInteger modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient;
	String password;

	void setPassword(String password) {
		this.password = password;
	}
}
