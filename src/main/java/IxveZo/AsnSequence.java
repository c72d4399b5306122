/*
 * Encodes and decodes a SEQUENCE (tag 48) of exactly two items. Both items are encoded into a
 * scratch encoder, which then gets the header and is copied into the caller's encoder.
 */
package IxveZo;

class AsnSequence extends AsnPrimitiveBase
{
  AsnItem firstItem = new AsnItem();
  AsnItem secondItem = new AsnItem();

  public AsnSequence()
  {
    tag = 48;
  }

  public void encode(DerEncoder b) throws DataException
  {

    DerEncoder strm = new DerEncoder();

    firstItem.encode(strm);

    secondItem.encode(strm);

    strm.writeHeader(tag);

    b.writeBytes(strm.toBytes());
  }

  protected int decodeBody(byte[] value, int offset)
  {

    offset = firstItem.decode(value, offset);

    // Decoding returns early when an item is not fully decoded, so readEnd runs only after both
    // items are complete.
    if (!firstItem.decoded)
      return offset;

    offset = secondItem.decode(value, offset);

    if (!secondItem.decoded)
      return offset;

    offset = readEnd(value, offset);

    return offset;
  }
}
