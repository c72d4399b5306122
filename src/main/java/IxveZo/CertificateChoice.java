/*
 * Picks and drives one of two certificate encodings: decode peeks the first tag to create either a
 * tagged or a sequence alternative, then delegates to it and mirrors its offsets and decoded flag;
 * encode writes whichever alternative is non-null.
 */
package IxveZo;

class CertificateChoice extends AsnChoiceBase
{
  SequenceCertificate sequenceChoice = null;
  TaggedCertificate taggedChoice = null;
  /**
   * Keeps the chosen alternative across decode calls, so a later call resumes it without peeking
   * again.
   */
  private boolean choiceSet = false;

  public CertificateChoice()
  {

  }

  //only one of the two choices is set.
  public void encode(DerEncoder derstream) throws DataException
  {

    //encode either the sequence or the tagged...
    if (sequenceChoice != null)
    {
      // The sequence wins if both fields are set.
      sequenceChoice.encode(derstream);
    }
    else if (taggedChoice != null)
    {
      taggedChoice.encode(derstream);
    }
    else
    {
      throw new DataException(226,
          "None of the choices were specified in ExtendedCertificateOrCertificate.");
    }
  }

  public int decode(byte[] value, int offset)
  {
    if (decoded)
      return offset;

    if (!choiceSet)
    {
      sequenceChoice = null;
      taggedChoice = null;
      // At the end of the data nothing is chosen and the offset comes back unchanged.
      if (offset >= value.length)
        return offset;
      //check the two possible tags
      if (peekTag(value, offset) == 160)
      {
        taggedChoice = new TaggedCertificate();
        choiceSet = true;
      }
      else if (peekTag(value, offset) == 48)
      {
        sequenceChoice = new SequenceCertificate();
        choiceSet = true;
      }
      else
      {
        throw new DataException(222,
            "Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
      }
    }

    if (taggedChoice != null)
    {
      offset = taggedChoice.decode(value, offset);
      startOffset = taggedChoice.startOffset;
      endOffset = taggedChoice.endOffset;
      decoded = taggedChoice.decoded;
    }
    else if (sequenceChoice != null)
    {
      offset = sequenceChoice.decode(value, offset);
      startOffset = sequenceChoice.startOffset;
      endOffset = sequenceChoice.endOffset;
      decoded = sequenceChoice.decoded;
    }
    return offset;
  }
}
