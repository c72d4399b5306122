package IxveZo;

/**
 * A DerElement written with writeTo(AsnWriter) and read with read(b, pos); its content hook is
 * readFrom, its end finishRead.
 */
abstract class AsnElement extends DerElement {
	public void writeTo(AsnWriter writer) {
		writeElement(writer);
	}

	int read(byte[] b, int pos) {
		return decode(b, pos);
	}

	@Override
	protected int decodeContent(byte[] b, int pos) {
		return readFrom(b, pos);
	}

	protected int readFrom(byte[] b, int pos) {
		return super.decodeContent(b, pos);
	}

	int finishRead(byte[] b, int pos) {
		return endContent(b, pos);
	}
}
