package IxveZo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * The library parts at work on given input: java -cp target/classes IxveZo.LibraryExample
 * prints each job's result in hex (the hashes of "abc" are the published ones).
 */
public class LibraryExample {
	static final HexFormat HEX = HexFormat.of();

	public static void main(String[] args) throws Exception {
		crypto();
	}

	static void print(String job, byte[] result) {
		System.out.println(job + ": " + HEX.formatHex(result));
	}

	/** Hashes, HMAC, a password-derived key, three ciphers and two DER structures. */
	static void crypto() throws Exception {
		byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
		print("SHA-224(abc)", new Digest224().digest(abc));
		print("SHA-384(abc)", new DigestState().digest(abc));
		print("SHA3-256(abc)", new Sha3256Digest().digest(abc));
		byte[] key = new byte[20];
		Arrays.fill(key, (byte) 0x0b);
		print("HMAC-SHA256(0b*20, Hi There)", new HmacSha256(key).doFinal("Hi There".getBytes(StandardCharsets.UTF_8)));

		// EVP_BytesToKey, as openssl enc -md md5 -k secret -S 0102030405060708 -P
		HmacDigest kdf = new HmacDigest();
		kdf.setPassword("secret");
		kdf.setSalt(HEX.parseHex("0102030405060708"));
		byte[] desKey = new byte[24], iv = new byte[8];
		kdf.transformInPlace(1, desKey, iv);
		print("EVP_BytesToKey key", desKey);
		print("EVP_BytesToKey iv", iv);

		byte[] text = "Attack at dawn".getBytes(StandardCharsets.UTF_8);
		BlockCipherSpec des = new BlockCipherSpec();
		byte[] ct = des.createScrambler(desKey, iv).doFinal(text, 0, text.length);
		print("3DES-CBC(Attack at dawn)", ct);
		System.out.println("3DES-CBC decrypted: " + new String(des.createAltScrambler(desKey, iv).doFinal(ct, 0, ct.length), StandardCharsets.UTF_8));
		print("RC2-CBC-40(Attack at dawn)", Rc2Cipher.encrypt(text, Arrays.copyOf(desKey, 5), iv, 40));
		int[] xxteaKey = new int[4];
		Xxtea.readKey(new byte[16], xxteaKey);
		byte[] block = new byte[8];
		Xxtea.encrypt(block, xxteaKey);
		print("XXTEA(key 0, 00*8)", block);

		ExtKeyUsage eku = new ExtKeyUsage();
		eku.addPurpose(new KeyPurposeId("1.3.6.1.5.5.7.3.1"));
		eku.addPurpose(new KeyPurposeId("1.3.6.1.5.5.7.3.2"));
		DerStream der = new DerStream();
		eku.encode(der);
		print("DER extKeyUsage serverAuth, clientAuth", der.toBytes());
		RdnSequence rdn = new RdnSequence();
		rdn.addEntry(new AttributeTypeValue("2.5.4.3", 0x13, "Test"));
		der = new DerStream();
		rdn.encode(der);
		print("DER RDN CN=Test", der.toBytes());
	}
}
