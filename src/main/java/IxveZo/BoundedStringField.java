/*
 * Column holding one string value with an optional length limit, which remembers its initial value
 * so isModified can tell whether the value has moved away from it. Values arrive through setValue,
 * setModifiedValue or setText and leave either as raw text or as an escaped XML element named by
 * the column's XML name.
 */
package IxveZo;

class BoundedStringField
  extends Column
{
  protected String value;
  protected String defaultValue;
  protected int maxLength;
  
  BoundedStringField() {}
  
  BoundedStringField(Object owner, String initialValue, String name, String xmlName, int addMode, int queryMode, int modMode)
  {
    super(owner, name, xmlName, addMode, queryMode, modMode);
    value = initialValue;
    defaultValue = initialValue;
    maxLength = 0;
  }
  
  BoundedStringField(Object owner, String initialValue, String name, String xmlName, int addMode, int queryMode, int modMode, int maxLength)
  {
    super(owner, name, xmlName, addMode, queryMode, modMode);
    value = initialValue;
    defaultValue = initialValue;
    this.maxLength = maxLength;
  }
  
  // A maxLength of 0 means the length is not limited.
  void setValue(String newValue)
    throws DataException
  {
    // A null input is stored as an empty string, so after any set the value is non-null and
    // getText, isModified and toXmlElement can use it directly.
    if (newValue == null) {
      value = "";
    } else if (!isLengthChecked()) {
      value = newValue;
    } else if ((newValue.length() <= maxLength) || (maxLength == 0)) {
      value = newValue;
    } else {
      // The clipped result of ByteUtil.substring(newValue, 0, maxLength) is stored before the
      // exception is thrown, so a rejected set still changes the stored value.
      value = ByteUtil.substring(newValue, 0, maxLength);
      throw new ErrorCodeException(101, "String " + newValue + " too long. Maximum length: " + maxLength);
    }
  }
  
  void setModifiedValue(String newValue)
    throws DataException
  {
    // The changed flag is raised before the value is checked, so it stays set even when setValue
    // throws for an over-long string.
    setChanged(true);
    setValue(newValue);
  }
  
  @Override
  void setText(String text)
    throws DataException
  {
    setValue(text);
  }
  
  String getValue()
  {
    return value;
  }
  
  @Override
  String getText()
  {
    return value;
  }
  
  String getDefaultValue()
  {
    return defaultValue;
  }
  
  @Override
  boolean isModified()
  {
    // Compares with the initial value rather than the changed flag, so setting the value back to
    // its default makes the field unmodified again.
    return !value.equals(defaultValue);
  }
  
  @Override
  String toXmlElement()
    throws DataException
  {
    return "<" + getXmlName() + ">" + XmlUtil.escape(value) + "</" + getXmlName() + ">";
  }
}
