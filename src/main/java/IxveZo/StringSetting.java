/*
 * String-valued setting that encodes its text with StringCodec on write and decodes it from the
 * raw value on read.
 */
package IxveZo;

class StringSetting
  extends SettingValue
{
  String value = "";
  
  public StringSetting()
  {
    dataType = 23;
    setNull(false);
  }
  
  @Override
  public void writeValue(SettingWriter writer)
    throws SettingException
  {
    writer.writeString(StringCodec.encode(value), dataType);
  }
  
  @Override
  protected void readValue()
  {
    value = StringCodec.decode(rawValue);
    // The data type read back replaces the default set in the constructor.
    dataType = rawDataType;
  }
}
