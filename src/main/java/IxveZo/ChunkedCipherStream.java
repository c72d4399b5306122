/*
 * Keys a BlockCipher once in the constructor, then runs each buffered block of the inherited
 * BlockStream through CipherUtil.processBlock via the flushBlock hook.
 */
package IxveZo;

class ChunkedCipherStream extends BlockStream
{
   private BlockCipher cipher = new BlockCipher();

   ChunkedCipherStream(byte[] keyblock, byte[] ci_Stream, int nLen, int nBufZis )
   {
      super( ci_Stream, 8, 8, nLen, nBufZis );
      cipher.setKey(keyblock);
      autoFlush = true;
      chunked = true;
      buffered = true;
   }

   @Override
   protected void flushBlock() throws Exception
   {
      CipherUtil.processBlock( buffer, cipher );
   }
}
