package IxveZo;

/**
 * A DerElement written with encode(DerEncoder); its content hook is decodeBody (children) or
 * decode() (a primitive value in data), its end readEnd.
 */
abstract class AsnPrimitiveBase extends DerElement {
	public void encode(DerEncoder b) {
		writeElement(b);
	}

	@Override
	protected int decodeContent(byte[] b, int off) {
		return decodeBody(b, off);
	}

	protected int decodeBody(byte[] b, int off) {
		return super.decodeContent(b, off);
	}

	@Override
	protected void decodeValue() {
		decode();
	}

	protected void decode() {
	}

	int readEnd(byte[] b, int off) {
		return endContent(b, off);
	}
}
