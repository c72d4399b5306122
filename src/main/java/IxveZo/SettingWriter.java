package IxveZo;

/**
 * The DER writer of setting values.
 */
class SettingWriter extends DerEncoder {
	/** A string element: its bytes under the tag. */
	void writeString(byte[] value, int tag) {
		writeBytes(value, tag);
	}
}
