package IxveZo;

/**
 * A DerElement written with writeTo(FrameBuffer); its content hook is decodeAt, its end decodeBody.
 */
abstract class FrameBase extends DerElement {
	public void writeTo(FrameBuffer buffer) {
		writeElement(buffer);
	}

	@Override
	protected int decodeContent(byte[] b, int off) {
		return decodeAt(b, off);
	}

	protected int decodeAt(byte[] b, int off) {
		return super.decodeContent(b, off);
	}

	int decodeBody(byte[] b, int off) {
		return endContent(b, off);
	}
}
