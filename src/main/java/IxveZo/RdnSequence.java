/*
 * ASN.1 element holding a list of AttributeTypeValue entries under tag 0x31. encode writes each
 * entry into a scratch DerStream, wraps the result with the tag and copies it to the target
 * stream. decode replaces the list with entries read until the opened sequence ends.
 */
package IxveZo;

import java.util.Vector;

class RdnSequence extends AsnSequenceBase {

  Vector entries = new Vector();

  public RdnSequence () {
    tag = 0x31;
  }

  public void addEntry(AttributeTypeValue entry) {
      entries.add(entry);
  }

  @Override
  public void encode(DerStream stream) throws AsnException {

    DerStream seqStream = new DerStream();

    //each RDN entry
    for (int ii = 0; ii < entries.size(); ii++) {

      // entries is a raw Vector that code in the same package can fill, so each element is checked
      // before the cast; any other type stops encoding with code 222.
      if (! (entries.get(ii) instanceof AttributeTypeValue)) {
        throw new AsnException(222, "Type validation error in RDNSequence.");
      }

      AttributeTypeValue algid = (AttributeTypeValue) entries.get(ii);

      algid.encode(seqStream);
    }

    //write the sequence to the outgoing stream
    seqStream.wrapSequence(tag);
    stream.writeEncoded(seqStream.getData(), seqStream.getOffset(), seqStream.getLength(), seqStream.getTag());
  }

  @Override
  public void decode(DerStream stream) throws AsnException {

    DerStream derStream = stream.openSequence();
    readTag(derStream);

    entries = new Vector();

    while (!derStream.atEnd()) {
      AttributeTypeValue algid = new AttributeTypeValue();
      algid.decode(derStream);
      entries.add(algid);
    }

    derStream.closeSequence();
  }

}
