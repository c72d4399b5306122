package IxveZo;

/**
 * A DerElement written with writeTo(OutputBuffer) (encode is the same); its content hook is
 * readFields, its end finishDecode.
 */
abstract class CodecBase extends DerElement {
	public void writeTo(OutputBuffer out) {
		writeElement(out);
	}

	public void encode(OutputBuffer out) {
		writeTo(out);
	}

	@Override
	protected int decodeContent(byte[] b, int off) {
		return readFields(b, off);
	}

	protected int readFields(byte[] b, int off) {
		return super.decodeContent(b, off);
	}

	int finishDecode(byte[] b, int off) {
		return endContent(b, off);
	}
}
