package IxveZo;

/**
 * A primitive ASN.1 value (an AsnPrimitiveBase) written as writeValue and read as readValue: its
 * tag is dataType; decoding keeps the content and tag found (rawValue, rawDataType). A null value
 * is written as ASN.1 NULL.
 */
abstract class SettingValue extends AsnPrimitiveBase {
	int dataType;
	byte[] rawValue;
	int rawDataType;
	private boolean isNull = true;

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	@Override
	public void encode(DerEncoder out) {
		SettingWriter w = new SettingWriter();
		if (isNull) w.writeBytes(new byte[0], 5);
		else writeValue(w);
		out.write(w.toBytes());
	}

	@Override
	protected void decode() {
		rawValue = data;
		rawDataType = tag;
		readValue();
	}

	public abstract void writeValue(SettingWriter writer) throws SettingException;

	protected abstract void readValue();
}
