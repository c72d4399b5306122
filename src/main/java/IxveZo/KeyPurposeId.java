/*
 * Holds one extended key usage purpose: an OID string written and read through DerStream under DER
 * tag 6, the OBJECT IDENTIFIER tag.
 */
package IxveZo;

/**
 * KeyPurposeId ::= OBJECT IDENTIFIER (RFC 5280 4.2.1.12), e.g. 1.3.6.1.5.5.7.3.1 for serverAuth.
 */
class KeyPurposeId extends AsnSequenceBase {
	String oid;

	KeyPurposeId() {
		tag = 6;
	}

	KeyPurposeId(String oid) {
		this();
		this.oid = oid;
	}

	@Override
	public void encode(DerStream out) {
		out.writeOid(oid);
	}

	@Override
	public void decode(DerStream in) {
		oid = in.readOid();
	}
}
