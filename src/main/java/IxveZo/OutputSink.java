package IxveZo;

import java.io.IOException;

/**
 * Where a DeflateOutputStream writes its compressed bytes.
 */
interface OutputSink {
	void write(byte[] buf, int offset, int len) throws IOException;

	void close() throws IOException;
}
