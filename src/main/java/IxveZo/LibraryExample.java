package IxveZo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.Inflater;

/**
 * The library parts in use: run with no arguments, it prints what each one gives.
 */
public class LibraryExample {
	public static void main(String[] args) {
		ioAndWeb();
	}

	/** Compression, a ZipCrypto archive, cookies, multipart form data, a WebDAV property and a TDS collation. */
	static void ioAndWeb() {
		try {
			byte[] text = "QuickBooks to SQL, and SQL to QuickBooks. ".repeat(200).getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (OutputStreamWrapper deflate = new OutputStreamWrapper(raw)) {
				deflate.write(text);
			}
			Inflater inflater = new Inflater(true);
			inflater.setInput(raw.toByteArray());
			byte[] back = new byte[text.length];
			int n = inflater.inflate(back);
			System.out.println("deflate: " + text.length + " -> " + raw.size() + " bytes, inflates back: " + Arrays.equals(text, Arrays.copyOf(back, n)));

			Path zip = Files.createTempFile("example", ".zip");
			try (OutputStream file = Files.newOutputStream(zip); ZipEntryWriter entry = new ZipEntryWriter(file, "text.txt", "secret")) {
				entry.write(text);
			}
			System.out.println("zip: unzip -t -P secret " + zip);

			Cookie cookie = Cookie.parse("SID=31d4d96e; Domain=example.com; Path=/docs; Secure");
			System.out.println("cookie " + cookie + " goes to https://www.example.com/docs/a: " + cookie.matches("www.example.com", "/docs/a", true)
					+ ", to http://example.com/docs: " + cookie.matches("example.com", "/docs", false));

			FormDataPart title = new FormDataPart("title", "Q3 report".getBytes(StandardCharsets.UTF_8));
			FormDataPart upload = new FormDataPart("upload", zip.toString());
			upload.setContentType("application/zip");
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			MimePart.writeMultipart(form, "XyZ", title, upload);
			System.out.println("multipart/form-data; boundary=XyZ: " + form.size() + " bytes, first part:\n" + form.toString(StandardCharsets.ISO_8859_1).split("\r\n--XyZ\r\n")[0]);

			System.out.println("WebDAV: " + new DavProperty("DAV:", "displayname", 200, "en", "", "Q3 & Q4").toXml());

			FileHeader collation = new FileHeader("SQL_Latin1_General_CP1_CI_AS", 0x0904D00034L);
			System.out.printf("collation %s: LCID 0x%x, flags 0x%02x, SortId %d, 'caf\u00e9' -> %d bytes%n", collation.getName(),
					collation.getHash(), collation.getFlags(), collation.getLevel() & 0xff, collation.encode("caf\u00e9").length);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
