package IxveZo;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
 * (RFC 5280), naming a digest algorithm.
 */
class DigestAlgorithmIdentifier extends AsnSequenceBase {
	String algorithm;
	/** The parameters, or null when absent. */
	AsnValue parameters;

	DigestAlgorithmIdentifier() {
		tag = 48;
	}

	DigestAlgorithmIdentifier(String algorithm) {
		this();
		this.algorithm = algorithm;
	}

	@Override
	public void encode(DerStream out) {
		DerStream content = new DerStream();
		content.writeOid(algorithm);
		if (parameters != null) {
			parameters.writeTo(content);
		}
		out.writeEncoded(content.getBuffer(), content.getOffset(), content.getLength(), tag);
	}

	@Override
	public void decode(DerStream in) {
		DerStream s = in.openSequence();
		readTag(s);
		algorithm = s.readOid();
		parameters = null;
		if (!s.isEnd()) {
			parameters = new AsnValue();
			parameters.readFrom(s);
		}
		s.closeSequence();
	}
}
