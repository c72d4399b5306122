/*
 * Encodes and decodes a SEQUENCE OF key purpose identifiers. The identifiers are collected by
 * addPurpose, encoded into a sub-stream and then written out with tag 48. Decoding opens the
 * sequence and reads identifiers until the sub-stream ends.
 */
package IxveZo;

import java.util.Vector;

class ExtKeyUsage extends AsnSequenceBase
{
  Vector purposes = new Vector();

  //==SequenceOf
  public ExtKeyUsage()
  {
    tag = 48;
  }

  public void addPurpose(KeyPurposeId purpose)
  {
    purposes.add(purpose);
  }

  public void encode(DerStream strm) throws AsnException
  {

    //encode sub DerStream...
    DerStream cnStream = new DerStream();

    // The Vector is untyped, so every entry is checked, and a non-KeyPurposeId entry aborts the
    // encoding.
    for (int i = 0; i < purposes.size(); i++)
    {
      if (purposes.get(i) instanceof KeyPurposeId)
      {
        ((KeyPurposeId) purposes.get(i)).encode(cnStream);
      }
      else
      {
        throw new AsnException(222,
            "Type validation error in ExtKeyUsage.");
      }
    }

    // add primitive DerStream to current DerStream...
    cnStream.setTag(tag);
    strm.writeRaw(cnStream.getTag(), cnStream.getBody(), cnStream.getLength(), cnStream.getCount());

  }

  public void decode(DerStream strm) throws AsnException
  {

    //need to open sub DerStream
    DerStream cnStream = strm.openSequence();

    checkTag(cnStream);

    // Decoding replaces the list, which drops any purposes added earlier.
    purposes = new Vector();

    // Reads entries until the sub-stream reports its end, so an empty sequence yields an empty
    // list.
    while (!cnStream.isAtEnd())
    {

      KeyPurposeId nextEntry = new KeyPurposeId();
      nextEntry.decode(cnStream);
      purposes.add(nextEntry);
    }

    cnStream.closeSequence();
  }
}
