/*
 * Builds length-limited prefix codes from per-symbol frequencies. computeLengths runs the pipeline
 * in order: it builds a tree from the frequencies, takes each symbol's depth as its code length,
 * caps lengths above maxCodeLength, and then assigns canonical codes stored bit-reversed.
 * setOutput must be called before writeSymbol, which emits a symbol's code through that output.
 */
package IxveZo;

class HuffmanCodeBuilder {
    
    public byte maxCodeLength=15;
    private static final int extraSlots=100;
    public short[] frequencies;
    public short[] codes;
    public byte[] codeLengths;
    
    private BitOutput output=null;
    
    // bit-reversed value of each nibble
    private static byte[] reverseTable=null;
    
    
    static {
        reverseTable=new byte[16];
        reverseTable[0]=(byte)0;
        reverseTable[1]=(byte)8;
        reverseTable[2]=(byte)4;
        reverseTable[3]=(byte)12;
        for(int i=0; i<4; i++) {
            reverseTable[4+i]=(byte)((((int)reverseTable[i])+2)&0xf);
            reverseTable[8+i]=(byte)((((int)reverseTable[i])+1)&0xf);
            reverseTable[12+i]=(byte)((((int)reverseTable[i])+3)&0xf);
        }
    }
    
    /**
     * Combines four nibble lookups so that bit 0 of the input ends up in bit 15 of the result.
     */
    public static short reverseBits16(int bits) throws RuntimeException {
        return (short)(reverseTable[bits&0xf]<<12 | (reverseTable[(bits>>4)&0xf]<<8)
                | (reverseTable[(bits>>8)&0xf]<<4)
                | (reverseTable[bits>>12]&0xf));
    }
    
    
    public HuffmanCodeBuilder(int size ,int maxLength) {
        maxCodeLength=(byte) maxLength;
        frequencies=new short[size];
        codes=new short[size];
        codeLengths=new byte[size];
        for(int i=0; i<size; i++) {
            frequencies[i]=(short)0;
            codes[i]=(short)0;
            codeLengths[i]=(byte)0;
        }
    }
    
    public void computeLengths() throws AsnException {
        try {
            // The tree depths are written straight into codeLengths, and a symbol with frequency
            // zero is left at length 0.
            buildTree(this.frequencies).assignDepths(this.codeLengths, 0);
            short[] cnt=countLengths(this.codeLengths);
            assignCodes(this.codeLengths, cnt);
        } catch(AsnException ex) {
            // Code 132 from this pipeline is handled by fixSingleSymbol, while any other code is
            // rethrown.
            if(ex.getCode()!=132) {
                throw ex;
            }
            // no tree could be built: give the first used symbol a length of one
            fixSingleSymbol();
        }
    }
    
    public void setOutput(BitOutput output)  {
        this.output=output;
    }
    
    public void writeSymbol(int sym)  {
        this.output.writeBits(this.codes[sym], this.codeLengths[sym]);
    }
    
    /**
     * Returns one past the highest symbol with a nonzero length. When every length is zero it
     * still returns 1.
     */
    public int usedLength() {
        int n=this.codeLengths.length-1;
        while((this.codeLengths[n]==0)&&(n>0)) {
            n--;
        }
        return n+1;
    }
    
    private HuffmanNode buildTree(short[] freqs) throws AsnException {
        NodeHeap nh=new NodeHeap(freqs, freqs.length);
        while(nh.size>1) {
            HuffmanNode n1=nh.poll();
            HuffmanNode n2=nh.poll();
            HuffmanNode n3=new HuffmanNode(n1, n2);
            nh.push(n3);
        }
        return nh.poll();
    }
    
    
    /**
     * Starting just below the cap, each populated depth d gives up one code to depth d+1, and
     * 1<<(maxCodeLength-d) is subtracted from excess until excess is spent. The lengths are then
     * reassigned by polling a fresh heap, filling the deepest counts first.
     */
    private void  limitLengths(byte[] codeLengths, short[] cnt, int excess) throws AsnException {
        int d=this.maxCodeLength; // do not use higher than this depth
        while(true) {
            d--;
            if(cnt[d]==0) {
                continue;
            }
            do {
                cnt[d]--;
                cnt[d+1]++;
                excess-=1<<((this.maxCodeLength-d));
                d++;
            } while(excess>0 && (d<this.maxCodeLength));
            if(excess<=0) {
                if(excess<0) {
                    cnt[(this.maxCodeLength)]+=(short)(excess/2);
                    cnt[(this.maxCodeLength-1)]-=(short)(excess/2);
                }
                try {
                    NodeHeap nh =new NodeHeap(frequencies, frequencies.length);
                    for(int i=this.maxCodeLength; i>=1; i--) {
                        for(int j=0; j<cnt[i]; j++) {
                            HuffmanNode p=nh.poll();
                            codeLengths[p.symbol]=(byte)i;
                        }
                    }
                    return;
                } catch(AsnException ex) {
                    if(ex.getCode()==132) {
                        throw new AsnException(199,"Unexpected trivial heap.");
                    }
                    throw ex;
                }
            }
        }
    }
    
    /**
     * Walks the overflow depths from deepest up to maxCodeLength+1, halving a carried count at
     * each step. Example with maxCodeLength 15 and two symbols at depth 17: at 17, ksum is 2 and
     * curr is 2. At 16, curr is halved to 1 and ksum becomes 3.
     */
    private int kraftSum(int[] cnt)  throws AsnException {
        int curr=0;
        int ksum=0;
        int i=this.maxCodeLength+extraSlots-1;
        while(i>=(this.maxCodeLength+1)) {
            if(curr%2!=0) {
                throw new AsnException(199,"Uneven overflow.");
            }
            curr/=2;
            ksum+=(int)cnt[i]+curr;
            curr+=(int)cnt[i];
            i--;
        }
        return ksum;
    }

    private short[] countLengths(byte[] codeLengths) throws AsnException {
        int i=0;
        int[] cnt0=new int[this.maxCodeLength+extraSlots];
        for(i=0; i<this.maxCodeLength+extraSlots; i++) {
            cnt0[i]=0;
        }
        int overflow=0;
        short[] cnt=new short[this.maxCodeLength+1];
        for(i=0; i<=this.maxCodeLength; i++) {
            cnt[i]=0;
        }
        // Any length above the cap is tallied in cnt0 at its original depth and then clamped to
        // the cap.
        for(i=0; i<codeLengths.length; i++) {
                if(codeLengths[i]>this.maxCodeLength) {
                cnt0[codeLengths[i]]++;
                codeLengths[i]=maxCodeLength;
                overflow=1;
            }
            cnt[codeLengths[i]]++;
        }
        if(overflow!=0) {
            limitLengths(codeLengths, cnt, kraftSum(cnt0));
        }
        return cnt;
    }

    /**
     * Canonical assignment. Example with lengths 1, 2, 2: nextCode[1] is 0 and nextCode[2] is
     * 32768, and the running total reaches 65536, so the check passes. The codes stored are the
     * reversals of 0, 32768 and 49152.
     */
    private void assignCodes(byte[] codeLengths, short[] cnt) throws AsnException {
        int curr=0;
        cnt[0]=0;
        int[] nextCode=new int[this.maxCodeLength+1];
        for(int i=1; i<=this.maxCodeLength; i++) {
            nextCode[i]=curr;
            curr+=cnt[i]<<(16-i);
        }
        if(curr!=1<<16) {
            throw new AsnException(199,"Codes do not add up");
        }
        for(int i=0; i<codeLengths.length; i++) {
            if(codeLengths[i]!=0) {
                this.codes[i]=reverseBits16(nextCode[codeLengths[i]]);
                nextCode[codeLengths[i]]+=1<<(16-codeLengths[i]);
            }
        }
    }
    
    /**
     * Gives length 1 to the first symbol with a nonzero frequency. All-zero frequencies leave
     * every length at 0.
     */
    private void fixSingleSymbol() {
        int i=0;
        for(i=0; i<this.frequencies.length; i++) {
            if(this.frequencies[i]!=0) {
                break;
            }
        }
        if(i!=this.frequencies.length) {
            this.codeLengths[i]=1;
        }
    }
    
    
}
