package IxveZo;

/**
 * Three fields encoded in a fixed order under tag 48 (0x30).
 */
class ChainedTransform
  extends AsnElement
{
  LeadingField stageOne = new LeadingField();
  MiddleField stageTwo = new MiddleField();
  TrailingField stageThree = new TrailingField();
  
  public ChainedTransform()
  {
    tag = 48;
  }
  
  @Override
  public void writeTo(AsnWriter writer)
    throws AsnEncodeException
  {
    // Encode the three fields, then wrap them under this element's tag
    AsnWriter wrapper = new AsnWriter();
    // The write order must match the order readFrom expects.
    stageOne.writeTo(wrapper);
    stageTwo.writeTo(wrapper);
    stageThree.writeTo(wrapper);
    
    wrapper.wrap(this.tag);
    writer.write(wrapper.toByteArray());
  }
  
  @Override
  protected int readFrom(byte[] b, int pos)
  {
    // Stop at the first field that is not present
    pos = stageOne.read(b, pos);
    if (!stageOne.present) {
      return pos;
    }
    pos = stageTwo.read(b, pos);
    if (!stageTwo.present) {
      return pos;
    }
    pos = stageThree.read(b, pos);
    if (!stageThree.present) {
      return pos;
    }
    // Reached only when all three fields are present.
    return finishRead(b, pos);
  }
}
