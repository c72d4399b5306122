/*
 * Checks each DER structure class by encoding it, decoding it back, and comparing the bytes with
 * what the JDK produces for the same value. The JDK sources are BigInteger, X500Principal, a
 * KeyPairGenerator public key, and one X.509 certificate parsed by CertificateFactory. A few tests
 * also check that a mismatched tag or truncated input is refused, either by a thrown exception or
 * a returned offset. Encoders write to DerEncoder, DerStream, OutputBuffer, FrameBuffer or
 * AsnWriter, depending on the class under test.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;

/** The DER structures: each encoded, read back, and checked against the DER the JDK produces. */
class AsnTest {
	/**
	 * Used both to build inputs from hex text and to print encodings as hex for string comparison.
	 */
	static final HexFormat HEX = HexFormat.of();
	/** keytool -genkeypair -keyalg EC -dname CN=Test -ext EKU=serverAuth,clientAuth */
	static final byte[] CERT = Base64.getMimeDecoder().decode(
			"MIIBVTCB/KADAgECAghdyyI8A/uEJTAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwRU"
			+ "ZXN0MCAXDTI2MDEwMTIwNTQzMFoYDzIxMjUxMjA4MjA1NDMwWjAPMQ0wCwYDVQQD"
			+ "EwRUZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEkAPyN4MSMlVNHhDrB1C7"
			+ "XZwk9onBdUqhOeX/Il2/8lNpO23oR7+MIul1okjQsCIGIiBh7qTV8MNNJxSqRAEC"
			+ "bqNAMD4wHQYDVR0OBBYEFGXlVPt/giQtrVuOoD9k2o3TIXorMB0GA1UdJQQWMBQG"
			+ "CCsGAQUFBwMBBggrBgEFBQcDAjAKBggqhkjOPQQDAgNIADBFAiEAxXrWW1s3cklh"
			+ "rbIN0YdRUgGHLoXMcwXLQe5F06B3ebECIHdjzo0IqO4rqDQ6H3AkGwqYqG3+WFrx"
			+ "rTNodpB/frCG");

	static X509Certificate cert() throws Exception {
		// Parses the shared test certificate with the JDK, so its TBS bytes, signature and
		// extended key usage can serve as the expected values.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(CERT));
	}

	/** The SET of one RDN, and its first AttributeTypeAndValue, as the JDK encodes a name. */
	static byte[] rdn(String name) {
		// Opens the outer SEQUENCE of the JDK's encoded name and keeps the buffer from 0 to
		// getLength, which the tests use as the SET of the first RDN.
		DerStream s = new DerStream(new X500Principal(name).getEncoded()).openSequence();
		return Arrays.copyOfRange(s.getBuffer(), 0, s.getLength());
	}

	@Test
	void integersMatchBigInteger() {
		// The values cover each boundary where BigInteger's two's-complement length changes: 127
		// takes one byte, 128 needs a leading zero byte (00 80), -128 takes one byte, and -129
		// takes two (FF 7F).
		for (int v : new int[] {0, 1, 127, 128, 255, 256, -1, -128, -129, 65535, Integer.MAX_VALUE, Integer.MIN_VALUE}) {
			// An int never takes more than four content bytes, so a single length byte and the
			// INTEGER tag 2 form the whole expected encoding.
			byte[] c = BigInteger.valueOf(v).toByteArray(), der = new byte[c.length + 2];
			der[0] = 2;
			der[1] = (byte) c.length;
			System.arraycopy(c, 0, der, 2, c.length);
			AsnInteger a = new AsnInteger();
			a.value = v;
			DerEncoder e = new DerEncoder();
			a.encode(e);
			assertArrayEquals(der, e.toBytes());
			AsnInteger b = new AsnInteger();
			assertEquals(der.length, b.decode(der, 0));
			assertEquals(v, b.value);
		}
		// A content length that an int cannot hold must be rejected with code 446 rather than
		// truncated.
		DataException e = assertThrows(DataException.class, () -> new AsnInteger().decode(HEX.parseHex("02050100000000"), 0));
		assertEquals(446, e.getCode());
	}

	@Test
	void relativeNamesMatchX500Principal() {
		// one attribute: 310d300b0603550403130454657374
		byte[] set = rdn("CN=Test");
		RdnSequence r = new RdnSequence();
		// The CN attribute with a PrintableString value (tag 0x13), matching the "CN=Test" name
		// passed to rdn.
		r.addEntry(new AttributeTypeValue("2.5.4.3", 0x13, "Test"));
		DerStream out = new DerStream();
		r.encode(out);
		assertArrayEquals(set, out.toBytes());
		// two attributes: DER sorts the SET whatever order they were added in
		set = rdn("CN=Test+O=Org");
		// The O entry is added after CN, yet it must be encoded first, because DER orders SET OF
		// by encoding. Its SEQUENCE is one byte shorter ("Org" against "Test"), so its length byte
		// sorts lower.
		r.addEntry(new AttributeTypeValue("2.5.4.10", 0x13, "Org"));
		out = new DerStream();
		r.encode(out);
		assertArrayEquals(set, out.toBytes());
		RdnSequence back = new RdnSequence();
		back.decode(new DerStream(set));
		// Decoding keeps the sorted order, so index 0 is the O attribute and index 1 is CN.
		assertEquals("2.5.4.10", ((AttributeTypeValue) back.entries.get(0)).type);
		assertEquals("Test", new String(((AttributeTypeValue) back.entries.get(1)).value.data));
	}

	@Test
	void extKeyUsageMatchesTheCertificate() throws Exception {
		X509Certificate cert = cert();
		ExtKeyUsage eku = new ExtKeyUsage();
		for (String oid : cert.getExtendedKeyUsage()) {
			eku.addPurpose(new KeyPurposeId(oid));
		}
		DerStream out = new DerStream();
		eku.encode(out);
		byte[] ext = cert.getExtensionValue("2.5.29.37");
		// getExtensionValue returns the extension as a DER OCTET STRING; dropping its tag and
		// one-byte length leaves the ExtendedKeyUsage SEQUENCE itself.
		assertArrayEquals(Arrays.copyOfRange(ext, 2, ext.length), out.toBytes());
		ExtKeyUsage back = new ExtKeyUsage();
		back.decode(new DerStream(out.toBytes()));
		assertEquals(cert.getExtendedKeyUsage(), back.purposes.stream().map(p -> ((KeyPurposeId) p).oid).toList());
	}

	@Test
	void algorithmIdentifiersMatchTheJdkAndOpenssl() throws Exception {
		// openssl cms -sign -md sha256: digestAlgorithms
		DigestAlgorithmIdentifiers set = new DigestAlgorithmIdentifiers();
		set.addItem(new DigestAlgorithmIdentifier("2.16.840.1.101.3.4.2.1"));
		DerStream out = new DerStream();
		set.encode(out);
		assertEquals("310d300b0609608648016503040201", HEX.formatHex(out.toBytes()));
		// an identifier with parameters: rsaEncryption, NULL in the JDK's encoding of a public key
		DerStream key = new DerStream(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded()).openSequence();
		// These 15 bytes are the AlgorithmIdentifier SEQUENCE: a 2-byte header, the 11-byte OID
		// element and the 2-byte NULL parameters.
		byte[] algId = Arrays.copyOfRange(key.getBuffer(), 0, 15);
		DigestAlgorithmIdentifiers back = new DigestAlgorithmIdentifiers();
		DerStream in = new DerStream();
		// Wraps the identifier in a SET (tag 0x31) so that DigestAlgorithmIdentifiers reads it as
		// a one-item set.
		in.writeBytes(algId, 0x31);
		back.decode(new DerStream(in.toBytes()));
		assertEquals("1.2.840.113549.1.1.1", back.getItem(0).algorithm);
		// Tag 5 is NULL, so the parameters are kept rather than dropped, which lets re-encoding
		// reproduce the JDK's bytes.
		assertEquals(5, back.getItem(0).parameters.tag);
		out = new DerStream();
		back.getItem(0).encode(out);
		assertArrayEquals(algId, out.toBytes());
	}

	@Test
	void certificateStructuresReadAndWriteTheJdksCertificate() throws Exception {
		X509Certificate cert = cert();
		CertificateChoice choice = new CertificateChoice();
		assertEquals(CERT.length, choice.decode(CERT, 0));
		assertNotNull(choice.sequenceChoice);
		DerEncoder enc = new DerEncoder();
		choice.encode(enc);
		assertArrayEquals(CERT, enc.toBytes());
		byte[] tagged = CERT.clone();
		// A context-specific constructed tag of the same length must select the tagged alternative
		// instead of the SEQUENCE one.
		tagged[0] = (byte) 0xA0;
		choice = new CertificateChoice();
		assertEquals(CERT.length, choice.decode(tagged, 0));
		assertNotNull(choice.taggedChoice);
		assertThrows(DataException.class, () -> new CertificateChoice().decode(HEX.parseHex("0200"), 0));
		choice = new CertificateChoice();
		// The result of decoding a 100-byte prefix becomes the start offset for the full decode.
		// The assertion therefore expects the short buffer to leave the offset at 0 instead of
		// throwing.
		assertEquals(CERT.length, choice.decode(CERT, choice.decode(Arrays.copyOf(CERT, 100), 0)));

		// Certificate = SEQUENCE { tbsCertificate, signatureAlgorithm, signature BIT STRING }, fed in pieces
		ChainedTransform t = new ChainedTransform();
		int off = 0;
		// Feeds growing prefixes of 3, 63, 123 bytes and so on, capped at the full length, passing
		// back the returned offset each time. The bound CERT.length + 60 guarantees that the last
		// pass gets the whole certificate.
		for (int n = 3; n < CERT.length + 60 && !t.present; n += 60) {
			off = t.read(Arrays.copyOf(CERT, Math.min(n, CERT.length)), off);
		}
		assertEquals(CERT.length, off);
		// The first stage's offsets must span exactly the TBSCertificate bytes that the JDK
		// reports.
		assertArrayEquals(cert.getTBSCertificate(), Arrays.copyOfRange(CERT, t.stageOne.startOffset, t.stageOne.endOffset));
		AsnWriter w = new AsnWriter();
		t.writeTo(w);
		assertArrayEquals(CERT, w.toByteArray());

		// the signature as a BIT STRING: the unused-bits byte, then the JDK's signature
		DerStream s = new DerStream(CERT).openSequence();
		// Skips tbsCertificate and signatureAlgorithm so the stream is positioned on the signature
		// BIT STRING.
		s.readBytes();
		s.readBytes();
		BinaryField sig = new BinaryField();
		sig.readFrom(s);
		assertEquals(0, sig.data[0]);
		assertArrayEquals(cert.getSignature(), Arrays.copyOfRange(sig.data, 1, sig.data.length));
		DerStream out = new DerStream();
		sig.writeTo(out);
		// The third stage starts at the BIT STRING element and runs to the end of the certificate,
		// so re-encoding the field must reproduce that tail.
		assertArrayEquals(Arrays.copyOfRange(CERT, t.stageThree.startOffset, CERT.length), out.toBytes());
		assertThrows(AsnException.class, () -> new BinaryField().readFrom(new DerStream(HEX.parseHex("020100"))));
	}

	@Test
	void pairsReadAndWriteAnAttributeOfX500Principal() {
		// Dropping the SET's tag and one-byte length leaves the single AttributeTypeAndValue
		// SEQUENCE.
		byte[] set = rdn("CN=Test"), ava = Arrays.copyOfRange(set, 2, set.length);
		AsnSequence a = new AsnSequence();
		assertEquals(ava.length, a.decode(ava, 0));
		DerEncoder e = new DerEncoder();
		a.encode(e);
		assertArrayEquals(ava, e.toBytes());
		// The SET tag differs from SEQUENCE, so decoding from offset 0 must fail.
		assertThrows(AsnException.class, () -> new AsnSequence().decode(set, 0));

		PairCodec p = new PairCodec();
		assertEquals(ava.length, p.decode(ava, 0));
		OutputBuffer o = new OutputBuffer();
		p.writeTo(o);
		assertArrayEquals(ava, o.toByteArray());
		// The certificate also starts with a SEQUENCE tag, so this rejection shows PairCodec
		// checks the contents and not only the outer tag.
		assertThrows(AsnException.class, () -> new PairCodec().decode(CERT, 0));

		SalesOrderDecoder d = new SalesOrderDecoder();
		assertEquals(ava.length, d.decode(ava, 0));
		FrameBuffer f = new FrameBuffer();
		d.writeTo(f);
		assertArrayEquals(ava, f.getBytes());
		SalesOrderEncoder c = new SalesOrderEncoder();
		assertEquals(ava.length, c.decode(ava, 0));
		f = new FrameBuffer();
		c.writeTo(f);
		assertArrayEquals(ava, f.getBytes());

		// Asn1Sequence: the same two, then an optional SEQUENCE
		for (byte[] in : new byte[][] {ava, HEX.parseHex("300f0603550403130454657374" + "3002" + "0500")}) {
			Asn1Sequence q = new Asn1Sequence();
			q.readFrom(new DerStream(in));
			// The optional codec must be absent for the plain pair and present only for the longer
			// input.
			assertEquals(in != ava, q.optionalCodec.isPresent());
			DerStream out = new DerStream();
			q.writeTo(out);
			assertArrayEquals(in, out.toBytes());
		}
	}
}
