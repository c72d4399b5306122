/*
 * Wraps a byte array as an ASN value with tag 3, writing it through DerStream.writeBytes and
 * reading it back with readBytes, then finishRead.
 */
package IxveZo;

/**
 * Holds a raw byte value.
 */

class BinaryField extends AsnSequenceBase{

  /**
   * Starts as an empty array, so an instance built with the no-argument constructor still has
   * bytes to write.
   */
  byte[] data = new byte[0];

  public BinaryField(){

    tag = 3;

  }

  public BinaryField(byte[] data){

    tag = 3;
    this.data = data;

  }

  @Override
  public void writeTo(DerStream out) throws AsnException {

    out.writeBytes(data, tag);

  }

  @Override
  public void readFrom(DerStream in) throws AsnException {

    data = in.readBytes();
    finishRead(in);

  }

}
