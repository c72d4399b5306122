/*
 * A cipher stream whose per-block step runs the buffered block through a BlockCipher keyed in the
 * constructor, so it is ready to use without further setup.
 */
package IxveZo;

class BlockCipherStream extends CipherStream {
  private BlockCipher aes = new BlockCipher();

  BlockCipherStream(byte[] key, byte[] iv, int blockSize, int inputBuffer) {
    super(iv, 8, 8, blockSize, inputBuffer);
    aes.setKey(key);

    initialized = true;
    keySet = true;
    ivSet = true;
  }

  @Override
  protected void processBlock() throws Exception {
    CipherUtil.process(block, aes);
  }
}
