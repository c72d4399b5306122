package IxveZo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A named text (a script or schema), given as a string or read from a stream as UTF-8.
 */
class TextResource {
	private String name = "";
	private String content = "";

	TextResource() {
	}

	TextResource(String name) {
		this.name = name;
	}

	TextResource(String name, String content) {
		this.name = name;
		this.content = content == null ? "" : content;
	}

	TextResource(String name, InputStream stream) {
		this.name = name;
		if (stream == null) throw new DataException(500, Messages.format("The text {0} was not found.", name));
		try (InputStream in = stream) {
			content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new DataException(e, 500, Messages.format("The text {0} cannot be read: {1}", name, DataException.describe(e)));
		}
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
