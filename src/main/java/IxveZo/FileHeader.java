/*
 * Derives a header's fields from a long. The constructor reverses the long's low five bytes and
 * slices the result into a hash, flags, kind, level and a five-byte array, then picks a Charset
 * from the hash. encode and decode convert text with that charset and report IO failures as
 * EncodingException; the other methods read the derived fields.
 */
package IxveZo;

import java.io.IOException;
import java.nio.charset.Charset;

public class FileHeader
{
  private static final int FLAG_1 = 1;
  private static final int FLAG_2 = 2;
  private static final int FLAG_4 = 4;
  private static final int FLAG_8 = 8;
  private static final int FLAG_16 = 16;
  private static final int FLAG_32 = 32;
  private static final long HASH_MASK = 1048575L;
  private static final int BYTE_MASK_A = 255;
  private static final int BYTE_MASK_B = 255;
  private static final int NIBBLE_MASK = 15;
  private String name;
  private long timestamp;
  private int hash;
  private byte flags;
  private byte kind;
  private byte level;
  private byte[] digestBytes;
  private Charset charset;
  
  public FileHeader(String fname, long number)
  {
    this.digestBytes = new byte[5];
    
    this.name = fname;
    this.timestamp = number;
    
    // Reverse the order of the low five bytes
    long base = 0xffL & number >>> 32 | 0xff00L & number >>> 16 | 0xff0000L & number | 0xff000000L & number << 16 | 0xff00000000L & number << 32;
    
    // Example: number 0x0102030405 gives base 0x0504030201, so hash, the low 20 bits, is 0x30201;
    // the upper three bytes of number play no part.
    this.hash = ((int)(base & 1048575L));
    // flags spans bits 20 to 27, so its upper four bits are the same bits as kind. In the example,
    // flags is 0x40 and kind is 0.
    this.flags = ((byte)(int)(base >>> 20 & 255L));
    this.kind = ((byte)(int)(base >>> 28 & 15L));
    // level is the top byte of base, which is the lowest byte of number; 5 in the example.
    this.level = ((byte)(int)(base >>> 32 & 255L));
    
    // digestBytes holds base low byte first, which is number's low five bytes from high to low: 01
    // 02 03 04 05 in the example.
    this.digestBytes[0] = ((byte)(int)(base & 255L));
    this.digestBytes[1] = ((byte)(int)(base >>> 8 & 255L));
    this.digestBytes[2] = ((byte)(int)(base >>> 16 & 255L));
    this.digestBytes[3] = ((byte)(int)(base >>> 24 & 255L));
    this.digestBytes[4] = ((byte)(int)(base >>> 32 & 255L));
    
    // Runs after hash is set, so the charset depends only on those 20 bits.
    this.charset = CharsetLookup.forId(getHash());
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public byte[] encode(String textstr)
    throws EncodingException
  {
    try
    {
      return TextEncoder.encode(textstr, this.charset);
    }
    catch (IOException ioex)
    {
      // Any IOException becomes EncodingException with code 0 and the described message.
      throw new EncodingException(0, AsnException.describe(ioex));
    }
  }
  
  public String decode(byte[] btemp, int offset, int length)
    throws EncodingException
  {
    try
    {
      return TextDecoder.decode(btemp, offset, length, this.charset);
    }
    catch (IOException ioex)
    {
      throw new EncodingException(0, AsnException.describe(ioex));
    }
  }
  
  public long getTimestamp()
  {
    return this.timestamp;
  }
  
  public byte[] getRawBytes()
  {
    return this.digestBytes;
  }
  
  public int getHash()
  {
    return this.hash;
  }
  
  public byte getFlags()
  {
    return this.flags;
  }
  
  public byte getKind()
  {
    return this.kind;
  }
  
  public byte getLevel()
  {
    return this.level;
  }
  
  /**
   * Each flag test reads one bit of flags; bits 0x40 and 0x80 have no test.
   */
  public boolean hasFlag1()
  {
    return (this.flags & 0x1) != 0;
  }
  
  public boolean hasFlag2()
  {
    return (this.flags & 0x2) != 0;
  }
  
  public boolean hasFlag4()
  {
    return (this.flags & 0x4) != 0;
  }
  
  public boolean hasFlag8()
  {
    return (this.flags & 0x8) != 0;
  }
  
  public boolean hasFlag16()
  {
    return (this.flags & 0x10) != 0;
  }
  
  public boolean hasFlag32()
  {
    return (this.flags & 0x20) != 0;
  }
}
