/*
 * Reads and writes a long as count bytes of buffer at offset by delegating to ByteUtil.
 */
package IxveZo;

class LongByteCodec extends LongCodecBase  
{	
	@Override
	public void writeLongBytes (long val, byte[] buffer, int offset, int count) 
	{
		ByteUtil.putLong (val, buffer, offset, count);
	}  
	
	@Override
	public long readLongBytes (byte[] buffer, int offset, int count) 
	{
		
		return ByteUtil.getLong (buffer, offset, count);
	}  
}
