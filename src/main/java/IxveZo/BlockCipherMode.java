/*
 * Runs a block cipher in ECB, CBC, OFB, CFB, byte-wise CFB or ciphertext-stealing mode on top of
 * processBlock, which subclasses supply and which transforms the shared block buffer in place.
 * Each mode loop copies or XORs data into block, calls processBlock and writes to out; the
 * chaining modes seed block from iv and copy the final register back into iv, so a following call
 * continues the chain. doFinal checks bounds, routes single-block mode and cipher mode 5 to their
 * own paths, and pads the input for the other modes except 3 and 4 before processData.
 */
package IxveZo;

abstract class BlockCipherMode extends SymmetricCipher {
    protected BlockCipherMode(byte[]theKey, int theAlgorithm, int theCipherMode, int theTransformation, int thePadding) {
        super(theKey, theAlgorithm, theCipherMode, theTransformation, thePadding);
    }

    /**
     * Each pass copies a full blockSize and subtracts blockSize from length, so length must be a
     * multiple of blockSize.
     */
    @Override
    protected void processEcb(byte[] input, int offset, int length, byte[] out, int outOffset) throws Exception {
        while (length > 0) {
            System.arraycopy(input, offset, block, 0, blockSize);
            offset += blockSize;
            processBlock();
            System.arraycopy(block, 0, out, outOffset, blockSize);
            outOffset += blockSize;
            length -= blockSize;
        }
    }

    /**
     * Each plaintext block is XORed into block, which holds iv at first and the previous
     * ciphertext after that; the last ciphertext block is left in iv.
     */
    @Override
    protected void encryptCbc(byte[]input, int offset, int length, byte[]out, int outOffset) throws Exception {
        System.arraycopy(iv, 0, block, 0, blockSize);
        
        while (length > 0) {
            for (int i = 0; i < blockSize; i++) {
                block[i] = (byte)(block[i] ^ input[offset++]);
            }

            processBlock();
            System.arraycopy(block, 0, out, outOffset, blockSize); 
            outOffset += blockSize;
            length -= blockSize;
        }

        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    /**
     * Encrypting the register again each pass yields the keystream; with blockSize 16 and length
     * 20 the first pass uses 16 keystream bytes and the second only 4.
     */
    @Override
    protected void encryptOfb(byte[]input, int offset, int length, byte[]out, int outOffset) throws Exception {
        System.arraycopy(iv, 0, block, 0, blockSize);
        
        while (length > 0) {
            processBlock();
            int byteCount = Math.min(length, blockSize);
            
            for (int i = 0; i < byteCount; i++) {
                out[outOffset++] = (byte)(block[i] ^ input[offset++]);
                length--;
            }
        }
        
        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    /**
     * One encryption of the register yields one output byte; temp keeps the register from before
     * processBlock so it can be shifted afterwards.
     */
    @Override
    protected void encryptCfb8(byte[]input, int offset, int length, byte[]out, int outOffset) throws Exception {
        System.arraycopy(iv, 0, block, 0, blockSize);
        byte[] temp = new byte[blockSize];

        while (length > 0) {
            System.arraycopy(block, 0, temp, 0, blockSize);
            processBlock();
            out[outOffset++] = (byte)(block[0] ^ input[offset++]);
            length--;
            // The new ciphertext byte enters at the right end; the copy below fills only positions
            // 0 to blockSize-2, shifting the old register left by one without touching this byte.
            block[blockSize - 1] = out[outOffset - 1];
            System.arraycopy(temp, 1, block, 0, blockSize - 1);
        }

        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    /**
     * Ciphertext bytes replace the encrypted register bytes in block and feed the next encryption;
     * after a short final block only its first byteCount positions hold ciphertext.
     */
    @Override
    protected void encryptCfb(byte[]input, int offset, int length, byte[]out, int outOffset) throws Exception {
        System.arraycopy(iv, 0, block, 0, blockSize);

        while (length > 0) {
            processBlock();
            int byteCount = Math.min(length, blockSize);

            for (int i = 0; i < byteCount; i++) {
                block[i] = (byte)(block[i] ^ input[offset++]);
                out[outOffset++] = block[i];
                length--;
            }
        }
        
        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    @Override
    protected void processSingleBlock(byte[]input, int offset, int length, byte[]out, int outOffset) throws Exception {
        if (block == null || block.length != length) {
            block = new byte[length];
        }

        System.arraycopy(input, offset, block, 0, length);
        processBlock();
        System.arraycopy(block, 0, out, outOffset, length);
    }
    
    /**
     * With blockSize 16 and pendingLength 20, the first 16 pending bytes are CBC-encrypted into
     * temp, which also moves iv to that block; the 4 remaining bytes plus 12 zeros are then
     * chained from it, and the result is the earlier output, that full block, then the first 4
     * bytes of temp.
     */
    protected byte[] encryptCts(byte[] input, int offset, int length) throws Exception {
        byte[] encrypted = new byte[length];
        int encryptedLength = update(input, offset, length, encrypted, 0);

        if (pendingLength <= blockSize) {
            throw new Exception("CTS require the plaintext to be longer than one block.");
        }

        byte[] temp = new byte[blockSize];
        encryptCbc(pending, 0, blockSize, temp, 0); // next-to-last full block; its leading bytes go last
        
        // zero the unused tail of the last block before encrypting it
        for (int i = pendingLength; i < pending.length; i++) {
            pending[i] = 0;
        }
        
        byte[] cipherStealBlock = new byte[blockSize];
        encryptCbc(pending, blockSize, blockSize, cipherStealBlock, 0);

        byte[] result = new byte[encryptedLength + pendingLength];
        System.arraycopy(encrypted, 0, result, 0, encryptedLength);
        System.arraycopy(cipherStealBlock, 0, result, encryptedLength, cipherStealBlock.length);
        System.arraycopy(temp, 0, result, encryptedLength + cipherStealBlock.length, pendingLength - blockSize); // truncated block at the end
        
        return result;
    }

    abstract protected void processBlock() throws Exception;
    
    public byte[] doFinal(byte[]input, int start, int length) throws Exception {
        if (start + length > input.length) {
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        }
       
        if (this.singleBlockMode) {
            byte[] output = new byte[length];
            processSingleBlock(input, start, length, output, 0); 
            return output;
        }
            
        if (cipherMode == 5) {
            return encryptCts(input, start, length);
        }
        
        int remainder = length % blockSize;
        
        // cipher modes 3 and 4 are not padded
        if (cipherMode != 4 && cipherMode != 3) {
            if (remainder > 0 && padding == 1) {
                throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
            }
                
            if (padding != 1) {
                // Since remainder runs from 0 to blockSize-1, padLength runs from 1 to blockSize,
                // so aligned input gets a whole extra block; blockSize 16 and length 20 give 12
                // pad bytes and a 32-byte buffer.
                int padLength = blockSize - remainder;
        
                if (padLength > 0) {
                    byte[] newInput = new byte[length + padLength];
                    
                    System.arraycopy(input, start, newInput, 0, length);
                    int dropLength = length;

                    {
                        length += padLength;
                    }
                        
                    byte pad = 0;
                    
                    switch (padding) {
                    case 2:
                    case 4:
                    case 5:
                        pad = (byte) padLength;
                        break;
                    case 3:
                        pad = (byte) 0;
                        break;
                    }
        
                    byte[] rnd = RandomSource.nextBytes(blockSize);
                    
                    for (int i = dropLength; i < length; i++) {
                        byte value = pad;

                        // The last byte always keeps pad; before it padding 4 writes zeros and
                        // padding 5 random bytes, while padding 2 fills all with the pad length
                        // and 3 with zeros, so 12 pad bytes under padding 4 are eleven zeros then
                        // 12.
                        if (i >= length - 1) {
                        } else {
                            if (padding == 4) {
                                value = 0;
                            }
                            
                            if (padding == 5) {
                                value = rnd[i % blockSize];
                            }
                        }
                        
                        newInput[i] = value;
                    }
        
                    // The padded copy starts with the data's first byte, so the offset resets to
                    // 0.
                    start = 0;
                    input = newInput;
                }
            }
        }
    
        byte[] output = new byte[length];
        processData(input, start, length, output, 0); 
        
        return output;
    }    
}
