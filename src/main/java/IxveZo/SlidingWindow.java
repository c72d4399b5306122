package IxveZo;

/**
 * Sliding Window
 *
 * A circular counted queue.
 */
public class SlidingWindow {


  /**
   * Indexes wrap with "& windowMask", so the size must be a power of two. For example, 4096 gives
   * a mask of 4095.
   */
  private int windowSize = 0;
  private int windowMask = 0;
  private byte[] window = null;
  /**
   * filled counts bytes written but not yet copied out. putByte and copyMatch do not check free
   * space.
   */
  private int filled = 0;
  private int position = 0;

  /** construct a circular queue
   * @param size  window size
   */
  public SlidingWindow(int size){
    this.windowSize = size;
    this.windowMask = windowSize - 1;
    this.window = new byte[size];
  }

  /** write a byte to the window
   */
  public void putByte(int n){
    this.filled++;
    window[position++] = (byte)n;
    position &= windowMask;
  }

  /**
   * roll forward the ring buffer
   */
  private void copyBytes(int sou, int len, int dst){
  	  
    // The copy goes byte by byte so an overlapping source repeats bytes just written. Both indexes
    // wrap.
    for(int i=0; i<len; i++){
      window[position++] = window[sou++];
      position &= windowMask;
      sou &= windowMask;
    }
  }

  /** copy <i>p</i> bytes from <i>n</i> bytes back
   */
  public void copyMatch(int p, int n){
    this.filled += p;
    // This is n bytes back, wrapped. For example, position 10 and n 20 with size 4096 gives 4086.
    int sou = (position - n) & windowMask;

    // Check to see if we can just arrayCopy the bytes.
    if (sou > windowSize - p || position >= windowSize - p) {
      // The wrapping copy is used when either range would cross the array end.
      copyBytes(sou, p, n);
    } 
    else {
      // p <= n means chunks cannot overrun each other
      if (p <= n) {
        // arraycopy is used only when p <= n. For p > n the loop repeats the last n bytes, so n 1
        // and p 4 writes one byte four times.
        System.arraycopy(window, sou, window, position, p);
        position += p;
      } 
      else {
        for (int i = 0; i < p; i++) {
          window[position++] = window[sou++];
        }
      }
    }
  }

  public int getFreeSpace(){
    return windowSize - this.filled;
  }

  public int getFilled(){
    return this.filled;
  }

  /* Copy as much as possible from the compressed input buffer to the window.
   */
  public int fillFrom(InputBuffer b, int nBytes) throws DataException {
    // The count is clamped to free space and then to the input available.
    if ((windowSize - this.filled) < nBytes){
      nBytes = windowSize - this.filled;
    }
    if (b.available() < nBytes){
      nBytes = b.available();
    }

    int c = windowSize - position;
    int read;
    // A read that crosses the array end is done in two parts, and the second part only runs if the
    // first filled its part completely.
    if (nBytes > c){
      read = b.read(window, position, c);
      if (read == c){
        read += b.read(window, 0, nBytes - c);
      }
    }
    else {
      read = b.read(window,position, nBytes);
    }
    position = (position + read) & windowMask;
    this.filled += read;

    return read;
  }

  /* Copy decompressed data from window to output buffer.
   */
  public int copyTo(byte[] outb, int offset, int nBytes) throws DataException {
    int start = this.position;

    if (nBytes > filled){
      nBytes = filled;
    }
    else {
      // Data start at position minus filled, and start marks the end of the oldest nBytes. For
      // example, position 100, filled 50, nBytes 20 gives start 70, which copies indexes 50 to 69.
      start = position - this.filled + nBytes;
      start &= windowMask;
    }

    int total = nBytes;
    // If start < nBytes, the data wrap and the part at the array end goes out first. For example,
    // size 4096, start 10, nBytes 30 copies 20 bytes from 4076, then 10 from 0.
    int copied = nBytes - start;
    if (copied > 0){
      System.arraycopy(this.window, windowSize - copied, outb, offset, copied);
      offset += copied;
      nBytes = start;
    }
    System.arraycopy(this.window, start - nBytes, outb, offset, nBytes);
    this.filled -= total;
    // filled is checked only after the copy.
    if (filled < 0) {
      throw new DataException(199, "window not filled");
    }

    return total;
  }
}
