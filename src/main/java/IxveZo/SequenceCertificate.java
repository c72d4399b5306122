package IxveZo;

/**
 * A Certificate (RFC 5280), the SEQUENCE alternative of CertificateChoice, kept whole.
 */
class SequenceCertificate extends AsnPrimitiveBase {
	SequenceCertificate() {
		tag = 48;
	}
}
