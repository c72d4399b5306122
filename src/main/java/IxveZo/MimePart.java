package IxveZo;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * One MIME body part: the name, filename and disposition of its Content-Disposition header, a
 * content type, and a body read from a stream, else from a local file, else the part's default text.
 * writeMultipart writes parts as one multipart body (RFC 2046 5.1, RFC 7578).
 */
class MimePart implements Cloneable {
	private String name = "";
	private String filename = "";
	private String disposition = "";
	private String path = "";
	private String contentType = "";
	private InputStream stream = null;

	public void setName(String name) {
		this.name = name;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** The text of a part that has no body. */
	protected String getDefaultValue() {
		return "";
	}

	public void storeStream(InputStream stream) {
		this.stream = stream;
	}

	public InputStream openStream() {
		if (stream != null) return stream;
		try {
			return path.length() > 0 ? new FileInputStream(path) : new ByteArrayInputStream(getDefaultValue().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public InputStream getStream() {
		return openStream();
	}

	/** The body as UTF-8 text. */
	public String getText() {
		try (InputStream in = getStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the parts as a multipart body with this boundary (the Content-Type header's boundary parameter). */
	static void writeMultipart(OutputStream out, String boundary, MimePart... parts) throws IOException {
		for (MimePart p : parts) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\nContent-Disposition: ").append(p.disposition);
			if (p.name.length() > 0) head.append("; name=\"").append(quoted(p.name)).append('"');
			if (p.filename.length() > 0) head.append("; filename=\"").append(quoted(p.filename)).append('"');
			if (p.getContentType().length() > 0) head.append("\r\nContent-Type: ").append(p.getContentType());
			out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = p.getStream()) {
				in.transferTo(out);
			}
			out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
	}

	private static String quoted(String s) {
		return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
	}
}
