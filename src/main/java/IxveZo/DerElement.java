package IxveZo;

import java.util.Arrays;

/**
 * The core of every DER element: its tag, its content and where it lay in the input.
 * Decoding reads from byte[] and an offset and can be resumed: decode(b, off) takes what b holds
 * and returns the offset it got to; when b ends inside the element, decoded stays false, and a later
 * call with more of the same bytes and the offset returned goes on from there.
 * A constructed element decodes its children in its content hook and calls the end at its last
 * child; by default the content is kept whole in data, so an element with no hook of its own holds
 * any value (ASN.1 ANY), and a primitive one gets decodeValue() once its content is in.
 * The bases under the other names (AsnPrimitiveBase, AsnChoiceBase, AsnElement, CodecBase,
 * FrameBase, PacketBase, AsnSequenceBase) map their hook and method names onto these. Their users
 * name the tag tag or type and the finished flag decoded or present: both are kept the same.
 * A tag of 0 takes whatever tag comes.
 */
abstract class DerElement {
	int tag, type;
	boolean decoded, present;
	byte[] data = new byte[0];
	int length;
	int startOffset, endOffset;
	private int contentOffset = -1;

	int decode(byte[] b, int off) {
		if (decoded) {
			return off;
		}
		if (contentOffset < 0) {
			int[] h = DerStream.readHeader(b, off, b.length);
			if (h == null) {
				return off;
			}
			int expected = tag != 0 ? tag : type;
			if (expected != 0 && h[0] != expected) {
				throw new AsnException(446, "Error decoding: tag " + h[0] + " found where " + expected + " was expected.");
			}
			tag = type = h[0];
			length = h[1];
			startOffset = off;
			contentOffset = off + h[2];
			endOffset = contentOffset + length;
			off = contentOffset;
		}
		return decodeContent(b, off);
	}

	/** The content hook: by default the content is kept whole in data. */
	protected int decodeContent(byte[] b, int off) {
		if (b.length < endOffset) {
			return off;
		}
		data = Arrays.copyOfRange(b, contentOffset, endOffset);
		decodeValue();
		return endContent(b, endOffset);
	}

	/** Called once the content of an element without a content hook is in data. */
	protected void decodeValue() {
	}

	/** The end of the content: the children must have used it exactly. */
	protected int endContent(byte[] b, int off) {
		if (off != endOffset) {
			throw new AsnException(446, "Error decoding: the content of tag " + tag + " does not end at its length.");
		}
		decoded = present = true;
		return off;
	}

	/** The tag of the element at off, or -1 when b holds nothing there. */
	int peekTag(byte[] b, int off) {
		return off < b.length ? b[off] & 0xff : -1;
	}

	/** Writes the tag and the content as they stand. */
	void writeElement(DerStream out) {
		out.writeEncoded(data, 0, data.length, tag != 0 ? tag : type);
	}
}
