package IxveZo;

/**
 * AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY } (RFC 5280), e.g.
 * 2.5.4.3 (commonName) with a PrintableString (0x13) or UTF8String (0x0C).
 */
class AttributeTypeValue extends AsnSequenceBase {
	String type;
	AsnValue value;

	AttributeTypeValue() {
		tag = 48;
	}

	AttributeTypeValue(String type, int valueTag, String text) {
		this();
		this.type = type;
		value = new AsnValue(valueTag, StringCodec.toBytes(text));
	}

	@Override
	public void encode(DerStream out) {
		DerStream content = new DerStream();
		content.writeOid(type);
		value.writeTo(content);
		out.writeEncoded(content.getBuffer(), content.getOffset(), content.getLength(), tag);
	}

	@Override
	public void decode(DerStream in) {
		DerStream s = in.openSequence();
		readTag(s);
		type = s.readOid();
		value = new AsnValue();
		value.readFrom(s);
		s.closeSequence();
	}
}
