/*
 * Output stream that sends written bytes through a DeflateOutputStream into a StreamSink wrapping
 * the given stream, with onStart and onFinish hooks for framing. onStart runs lazily, before the
 * first write or at close. close then finishes the encoder, calls onFinish, and flushes and closes
 * the sink, after which write and flush throw.
 */
package IxveZo;

import java.io.IOException;
import java.io.OutputStream;

class OutputStreamWrapper extends OutputStream{
	protected DeflateOutputStream encoder = null;
	protected ByteSink sink = null;
	protected boolean started = false;
	boolean closed = true;

	public OutputStreamWrapper(){
		sink = null;
		encoder = null;
		closed = false;
	}

   public OutputStreamWrapper(OutputStream stream){
		sink = new StreamSink( stream, null);
		encoder = new DeflateOutputStream( sink );
		started = false;
		closed = false;
	}

	void setLineBreaks(boolean breaks){
         if (sink != null) sink.setLineBreaks(breaks);
	}

	void setCompression(int level){
		encoder.setLevel(level);
	}

	// Override this method to generate start headers
	protected void onStart() throws IOException{}

	// Override this method to generate end trailers
	protected void onFinish() throws IOException{}

	@Override
	public void write(int b) throws IOException
	{
		// A single byte goes through the array path, so the closed and start checks still apply.
		byte[] bin = new byte[1];
		bin[0] = (byte) b;
		write(bin, 0, 1);
	}

	@Override
	public void write (byte[] zin) throws IOException
	{
		write(zin, 0, zin.length);
	}

   @Override
   public void write (byte[] zin, int nstart, int nlen) throws IOException
   {
      if (closed)
				throw new IOException("Output stream was already closed.");
			// For example, zin of length 10 with nstart 8 and nlen 3 is rejected.
			if (nstart < 0 || nstart + nlen > zin.length)
				throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");

         // Delayed start
			if (!started)
			{
				// onStart runs exactly once, just before the first bytes reach the encoder.
				onStart();
				started = true;
			}
       encoder.write (zin, nstart, nlen);
   }

	@Override
	public void close() throws IOException
	{
		if (closed)
			return;
		// A stream closed without any writes still gets its start and end framing.
		if (!started)
		  onStart();
      // The encoder is closed first so the trailer from onFinish follows everything the encoder
      // wrote. A second close returns quietly.
      encoder.close();
      onFinish();
		sink.flush();
      sink.close();
		closed = true;
	}

	@Override
	public void flush() throws IOException{
			if (closed)
				throw new IOException("Output stream was already closed.");
			encoder.flush();
			sink.flush();
	} 
}
