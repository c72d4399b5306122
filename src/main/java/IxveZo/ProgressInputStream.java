package IxveZo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream which reports progress back.
 */
class ProgressInputStream extends InputStream {
  private InputStream source;
  private long length;
  private int startPercent;
  private int endPercent;
  private long bytesRead = 0;
  private long lastReported = 0;
  private long reportInterval;
  private Object lock;
  private ProgressListener listener;

  ProgressInputStream(InputStream source, long length,
      int startPercent, int endPercent, ProgressListener listener, Object lock) {
    this.source = source;
    this.length = length;
    this.startPercent = startPercent;
    this.endPercent = endPercent;
    this.listener = listener;
    this.lock = lock;
    
    // This gives about one report per percentage point. For example, length 1,000,000 over 20 to
    // 70 gives an interval of 20,000 bytes. With an empty range the interval is fixed at
    // 1,000,000.
    this.reportInterval = (endPercent > startPercent) ?
        this.length / (endPercent - startPercent) : 1000000;
  }

  private void reportProgress(int readSize) {
    bytesRead += readSize;
    if (bytesRead - lastReported > reportInterval) {
      synchronized (lock) {
        // A zero length skips the listener to avoid dividing by zero, but lastReported still
        // advances.
        if (length != 0) {
          // Scales bytes read into the start to end range. For example, 500,000 of 1,000,000 over
          // 20 to 70 reports 45.
          listener.updateProgress(
              startPercent + (int)(bytesRead * (endPercent - startPercent) / length));
        }
        lastReported = bytesRead;
      }
    }
  }

  @Override
  public int read() throws IOException {
    int result = source.read();
    if (result >= 0) reportProgress(1);
    return result;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    int result = source.read(buffer);
    if (result > 0) reportProgress(result);
    return result;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int result = source.read(buffer, offset, length);
    if (result > 0) reportProgress(result);
    return result;
  }

  @Override
  public long skip(long length) throws IOException {
    long result = source.skip(length);
    // Skipped bytes count toward progress but trigger no report until the next read.
    bytesRead += result;
    return result;
  }

  @Override
  public void close() throws IOException {
    source.close();
  }
}
