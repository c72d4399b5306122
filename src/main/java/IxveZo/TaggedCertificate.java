package IxveZo;

/**
 * An ExtendedCertificate, the [0] alternative of CertificateChoice (PKCS#7), kept whole.
 */
class TaggedCertificate extends AsnPrimitiveBase {
	TaggedCertificate() {
		tag = 0xA0;
	}
}
