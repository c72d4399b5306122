/*
 * Compresses data through a Compressor into an OutputSink, and can XOR each byte it writes with a
 * KeyStream. Callers pass data in with write, may push out pending output with flush, and end with
 * either finish or close. Both finish and close drain the compressor through one shared 4096-byte
 * buffer and then close the sink.
 */
package IxveZo;

import java.io.IOException;

/* package */ class DeflateOutputStream
{
	/**
	 * When this is non-null, writeEncrypted enciphers every byte it writes; when null, bytes go
	 * out as the compressor produced them.
	 */
	protected KeyStream cipher = null;

	private byte[] buffer = null;
	protected Compressor deflater = null;
	protected OutputSink out = null;

	public DeflateOutputStream(OutputSink out, Compressor deflater)
	{
		this.out = out;
		this.buffer = new byte[4096];
		this.deflater = deflater;
	}

	public DeflateOutputStream(OutputSink out)
	{
		this(out, new LevelCompressor());
	}

	public void setLevel(int level)
	{
		if (deflater instanceof LevelCompressor)
		{
			((LevelCompressor) deflater).setLevel(level);
		}
	}

	private int readInput()
		throws IOException
	{
		int read = deflater.read(buffer, 0, buffer.length);
		writeEncrypted(buffer, read);
		return read;
	}

	public void writeEncrypted(byte[] buf, int len)
		throws IOException
	{
		if (cipher != null)
		{
			for (int coffset = 0; coffset < len; ++coffset)
			{
				// The cipher is updated with the plain byte before that byte is overwritten, so
				// the key stream depends on the unenciphered data.
				byte crypt = (byte) (buf[coffset] ^ cipher.nextByte());
				cipher.update(buf[coffset]);
				buf[coffset] = crypt;
			}
		}
		if (len > 0)
		{
			out.write(buf, 0, len);
		}
	}

	public void write(byte[] buf, int offset, int len)
		throws IOException
	{
		// Input is fed in at most 1000 bytes at a time; for a len of 2500 the chunks are 1000,
		// 1000 and 500.
		int limit = 1000;
		while (len > 0)
		{
			int chunk = (len < limit) ? len : limit;
			deflater.setInput(buf, offset, chunk);
			while (!deflater.needsInput())
			{
				// A read of zero bytes while the compressor still holds input means no progress is
				// possible, so the method fails instead of looping forever.
				if (readInput() <= 0 && !deflater.needsInput())
				{
					throw new IOException("Failed to deflate input.");
				}
			}
			offset += chunk;
			len -= chunk;
		}
	}

	/** Writes out what the input so far gives (a sync flush); the stream goes on. */
	public void flush()
		throws IOException
	{
		int count;
		do
		{
			// A full 4096-byte result may leave more output pending, so the loop repeats until a
			// read comes back short.
			count = deflater.flush(buffer, 0, buffer.length);
			writeEncrypted(buffer, count);
		} while (count == buffer.length);
	}

	public void close()
		throws IOException
	{
		deflater.closeInput();
		while (!deflater.isClosed())
		{
			if (readInput() <= 0 && !deflater.isClosed())
			{
				throw new IOException("Failed to close deflater.");
			}
		}
		out.close();
	}

	public void finish()
		throws IOException
	{
		deflater.finishInput();
		while (!deflater.isFinished())
		{
			if (readInput() <= 0 && !deflater.isFinished())
			{
				throw new CompressionException(199, "Unable to deflate all input.");
			}
		}
		int count = deflater.deflate(buffer, 0, buffer.length);
		if (count > 0)
		{
			out.write(buffer, 0, count);
		}
		out.close();
	}
}
