/*
 * Holds a DER INTEGER (tag 2) as a Java int, written through the encoder and rebuilt from at most
 * four content bytes.
 */
package IxveZo;

class AsnInteger extends AsnPrimitiveBase
{
  int value;

  public AsnInteger()
  {
    tag = 2;
  }

  public void encode(DerEncoder b) throws DataException
  {
    b.writeInt(value, tag);
  }

  protected void decode()
  {
    if (length > 4)
    {
      throw new DataException(446, "Error decoding.");
    }

    // The first byte's top bit selects sign extension, so bytes FF 7F give -1, then 0xFFFFFFFF,
    // then 0xFFFFFF7F, which is -129.
    boolean neg = ((data[0] & 0x80) != 0);
    value = neg ? -1 : 0;

    for (int i = 0; i < length; i++)
    {
      value <<= 8;
      value |= (data[i] & 0xFF);
    }
  }
}
