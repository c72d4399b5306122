package IxveZo;

import java.util.zip.Deflater;

/**
 * The default engine: raw DEFLATE (RFC 1951, no zlib or gzip framing) at levels 0-9,
 * by java.util.zip.Deflater.
 */
class LevelCompressor implements Compressor {
	private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);

	void setLevel(int level) {
		deflater.setLevel(level);
	}

	public void setInput(byte[] buf, int offset, int len) {
		deflater.setInput(buf, offset, len);
	}

	public boolean needsInput() {
		return deflater.needsInput();
	}

	public int deflate(byte[] buf, int offset, int len) {
		int count = deflater.deflate(buf, offset, len);
		// the call after a change of level only applies it and may give nothing
		if (count == 0 && !deflater.needsInput() && !deflater.finished()) {
			count = deflater.deflate(buf, offset, len);
		}
		return count;
	}

	public int flush(byte[] buf, int offset, int len) {
		return deflater.deflate(buf, offset, len, Deflater.SYNC_FLUSH);
	}

	public void finishInput() {
		deflater.finish();
	}

	public boolean isFinished() {
		return deflater.finished();
	}
}
