package IxveZo;

import java.io.IOException;

/**
 * An OutputSink that can be flushed and can break text output into lines.
 */
abstract class ByteSink implements OutputSink {
	protected boolean lineBreaks = false;

	void setLineBreaks(boolean breaks) {
		lineBreaks = breaks;
	}

	abstract void flush() throws IOException;
}
