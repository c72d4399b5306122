package IxveZo;

/**
 * Any element of the DerStream API, kept as its tag and content (ASN.1 ANY).
 */
class AsnValue extends AsnSequenceBase {
	AsnValue() {
	}

	AsnValue(int tag, byte[] data) {
		this.tag = tag;
		this.data = data;
	}

	@Override
	public void writeTo(DerStream out) {
		writeElement(out);
	}

	@Override
	public void readFrom(DerStream in) {
		data = in.readBytes();
		length = data.length;
		finishRead(in);
		tag = in.getTag();
		decoded = present = true;
	}
}
