package IxveZo;

/**
 * An optional SEQUENCE of the DerStream API, kept whole; present says whether it is there.
 */
class AsnOptionalSequence extends AsnValue {
	AsnOptionalSequence() {
		tag = 48;
	}

	boolean isPresent() {
		return present;
	}

	void setPresent(boolean present) {
		this.present = present;
	}
}
