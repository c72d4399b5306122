package IxveZo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A named text, such as a schema script, given as a string or read (as UTF-8) from a stream.
 */
public class TextResource {
	private final String name;
	private final String text;

	public TextResource() {
		this("", "");
	}

	public TextResource(String name) {
		this(name, "");
	}

	public TextResource(String name, String text) {
		this.name = name;
		this.text = text == null ? "" : text;
	}

	/** Reads the stream to its end and closes it. */
	public TextResource(String name, InputStream stream) {
		this.name = name;
		try (InputStream in = stream) {
			this.text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new DataException(e, 0, "Cannot read " + name + ": " + DataException.describe(e));
		}
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}
