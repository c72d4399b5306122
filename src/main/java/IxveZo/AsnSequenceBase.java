package IxveZo;

/**
 * A DerElement of the DerStream API: written with writeTo or encode, read with readFrom or decode.
 * Each of the two calls the other, so a subclass overrides one writer and one reader.
 * readTag, checkTag and finishRead check that the element just opened or read has this tag.
 */
abstract class AsnSequenceBase extends DerElement {
	public void writeTo(DerStream out) {
		encode(out);
	}

	public void encode(DerStream out) {
		writeTo(out);
	}

	public void readFrom(DerStream in) {
		decode(in);
	}

	public void decode(DerStream in) {
		readFrom(in);
	}

	void readTag(DerStream s) {
		if (tag != 0 && s.getTag() != tag) {
			throw new AsnException(446, "Error decoding: tag " + s.getTag() + " found where " + tag + " was expected.");
		}
	}

	void checkTag(DerStream s) {
		readTag(s);
	}

	void finishRead(DerStream s) {
		readTag(s);
	}
}
