/*
 * Copies each RSA component byte array from the key info into a BigInteger field, skipping null or
 * empty arrays so those fields keep their previous values. Any exception while converting is
 * reported as CryptoException 280 with a password message, and the password is stored afterwards.
 */
package IxveZo;

import java.math.BigInteger;

class RsaPrivateKeyParams extends RsaKey {
    public RsaPrivateKeyParams(PrivateKeyInfo prk, String psw) {
        try {
            // The signum 1 reads the bytes as a positive big-endian magnitude, so a set leading
            // bit does not make the value negative.
            if (prk.modulus != null && prk.modulus.length > 0) modulus = new BigInteger(1, prk.modulus);
            if (prk.publicExponent != null && prk.publicExponent.length > 0) publicExponent = new BigInteger(1, prk.publicExponent);
            if (prk.coefficient != null && prk.coefficient.length > 0) coefficient = new BigInteger(1, prk.coefficient);
            if (prk.privateExponent != null && prk.privateExponent.length > 0) privateExponent = new BigInteger(1, prk.privateExponent);
            if (prk.prime1 != null && prk.prime1.length > 0) prime1 = new BigInteger(1, prk.prime1);
            if (prk.prime2 != null && prk.prime2.length > 0) prime2 = new BigInteger(1, prk.prime2);
            if (prk.exponent1 != null && prk.exponent1.length > 0) exponent1 = new BigInteger(1, prk.exponent1);
            if (prk.exponent2 != null && prk.exponent2.length > 0) exponent2 = new BigInteger(1, prk.exponent2);
        } catch (Exception ex) {
            throw new CryptoException(280, "Error decoding key: password was incorrect.");
        }
        
        setPassword(psw);
    }
}
