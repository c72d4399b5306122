/*
 * Runs the library's parts on fixed inputs and prints what each produces to standard output. main
 * calls four groups in a set order: cryptography, compression and web formats, script evaluation,
 * and server fragments. Byte results pass through print, which renders them as hex with the shared
 * HEX formatter. ioAndWeb wraps any failure in IllegalStateException, while the other groups let
 * exceptions reach main and skip the groups after them.
 */
package IxveZo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.zip.Inflater;

/**
 * The library parts at work on given input: java -cp target/classes IxveZo.LibraryExample
 * prints each job's result in hex (the hashes of "abc" are the published ones), then the script parts and the server fragments at work.
 */
public class LibraryExample {
	/**
	 * HexFormat.of() gives lowercase digits with no delimiter, so the bytes 0x0a 0xff print as
	 * 0aff.
	 */
	static final HexFormat HEX = HexFormat.of();

	public static void main(String[] args) throws Exception {
		crypto();
		ioAndWeb();
		scriptAndFormatters();
		fragments();
	}

	static void print(String job, byte[] result) {
		System.out.println(job + ": " + HEX.formatHex(result));
	}

	/** Hashes, HMAC, a password-derived key, three ciphers and two DER structures. */
	static void crypto() throws Exception {
		byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
		print("SHA-224(abc)", new Digest224().digest(abc));
		print("SHA-384(abc)", new DigestState().digest(abc));
		print("SHA3-256(abc)", new Sha3256Digest().digest(abc));
		byte[] key = new byte[20];
		Arrays.fill(key, (byte) 0x0b);
		print("HMAC-SHA256(0b*20, Hi There)", new HmacSha256(key).doFinal("Hi There".getBytes(StandardCharsets.UTF_8)));

		// EVP_BytesToKey, as openssl enc -md md5 -k secret -S 0102030405060708 -P
		HmacDigest kdf = new HmacDigest();
		kdf.setPassword("secret");
		kdf.setSalt(HEX.parseHex("0102030405060708"));
		byte[] desKey = new byte[24], iv = new byte[8];
		// Fills the whole 24-byte key and the 8-byte IV from password and salt; 24 bytes is three
		// 8-byte DES keys, and 8 bytes is one DES block, the size a CBC IV needs.
		kdf.transformInPlace(1, desKey, iv);
		print("EVP_BytesToKey key", desKey);
		print("EVP_BytesToKey iv", iv);

		byte[] text = "Attack at dawn".getBytes(StandardCharsets.UTF_8);
		BlockCipherSpec des = new BlockCipherSpec();
		// The same key and IV go to the encrypting scrambler here and to the decrypting one below,
		// so the next line prints the text it gets back from the ciphertext.
		byte[] ct = des.createScrambler(desKey, iv).doFinal(text, 0, text.length);
		print("3DES-CBC(Attack at dawn)", ct);
		System.out.println("3DES-CBC decrypted: " + new String(des.createAltScrambler(desKey, iv).doFinal(ct, 0, ct.length), StandardCharsets.UTF_8));
		// RC2 gets the first 5 bytes of the derived key, 5 times 8 = 40 bits, matching the 40
		// effective key bits passed last.
		print("RC2-CBC-40(Attack at dawn)", Rc2Cipher.encrypt(text, Arrays.copyOf(desKey, 5), iv, 40));
		int[] xxteaKey = new int[4];
		// readKey packs the 16 key bytes into the four ints; encrypt then overwrites block in
		// place, so print shows the enciphered bytes.
		Xxtea.readKey(new byte[16], xxteaKey);
		byte[] block = new byte[8];
		Xxtea.encrypt(block, xxteaKey);
		print("XXTEA(key 0, 00*8)", block);

		ExtKeyUsage eku = new ExtKeyUsage();
		eku.addPurpose(new KeyPurposeId("1.3.6.1.5.5.7.3.1"));
		eku.addPurpose(new KeyPurposeId("1.3.6.1.5.5.7.3.2"));
		DerStream der = new DerStream();
		eku.encode(der);
		print("DER extKeyUsage serverAuth, clientAuth", der.toBytes());
		RdnSequence rdn = new RdnSequence();
		rdn.addEntry(new AttributeTypeValue("2.5.4.3", 0x13, "Test"));
		// A fresh stream, so the printed bytes hold only the RDN and not the extKeyUsage encoded
		// before.
		der = new DerStream();
		rdn.encode(der);
		print("DER RDN CN=Test", der.toBytes());
	}

	/** Compression, a ZipCrypto archive, cookies, multipart form data, a WebDAV property and a TDS collation. */
	static void ioAndWeb() {
		try {
			// The sentence is 42 ASCII bytes, repeated 200 times for 8400 bytes of highly
			// repetitive input that DEFLATE shrinks well.
			byte[] text = "QuickBooks to SQL, and SQL to QuickBooks. ".repeat(200).getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			// Leaving the try block closes the wrapper before raw is read, so anything the wrapper
			// writes on close is already in raw.
			try (OutputStreamWrapper deflate = new OutputStreamWrapper(raw)) {
				deflate.write(text);
			}
			Inflater inflater = new Inflater(true);
			inflater.setInput(raw.toByteArray());
			byte[] back = new byte[text.length];
			int n = inflater.inflate(back);
			System.out.println("deflate: " + text.length + " -> " + raw.size() + " bytes, inflates back: " + Arrays.equals(text, Arrays.copyOf(back, n)));

			Path zip = Files.createTempFile("example", ".zip");
			// Resources close in reverse order, so the zip entry finishes writing into file before
			// the file stream itself is closed.
			try (OutputStream file = Files.newOutputStream(zip); ZipEntryWriter entry = new ZipEntryWriter(file, "text.txt", "secret")) {
				entry.write(text);
			}
			System.out.println("zip: unzip -t -P secret " + zip);

			Cookie cookie = Cookie.parse("SID=31d4d96e; Domain=example.com; Path=/docs; Secure");
			// The third argument says whether the request is secure; the cookie carries Secure, so
			// the second check passes false to show a non-secure request.
			System.out.println("cookie " + cookie + " goes to https://www.example.com/docs/a: " + cookie.matches("www.example.com", "/docs/a", true)
					+ ", to http://example.com/docs: " + cookie.matches("example.com", "/docs", false));

			FormDataPart title = new FormDataPart("title", "Q3 report".getBytes(StandardCharsets.UTF_8));
			FormDataPart upload = new FormDataPart("upload", zip.toString());
			upload.setContentType("application/zip");
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			MimePart.writeMultipart(form, "XyZ", title, upload);
			// ISO-8859-1 maps each byte to one char, so the binary zip bytes survive into the
			// string; splitting at the second boundary line keeps the opening boundary and the
			// first part.
			System.out.println("multipart/form-data; boundary=XyZ: " + form.size() + " bytes, first part:\n" + form.toString(StandardCharsets.ISO_8859_1).split("\r\n--XyZ\r\n")[0]);

			System.out.println("WebDAV: " + new DavProperty("DAV:", "displayname", 200, "en", "", "Q3 & Q4").toXml());

			FileHeader collation = new FileHeader("SQL_Latin1_General_CP1_CI_AS", 0x0904D00034L);
			// getLevel is masked with 0xff so the byte prints as an unsigned number; the byte
			// count of the accented string comes from the collation's encode.
			System.out.printf("collation %s: LCID 0x%x, flags 0x%02x, SortId %d, 'caf\u00e9' -> %d bytes%n", collation.getName(),
					collation.getHash(), collation.getFlags(), collation.getLevel() & 0xff, collation.encode("caf\u00e9").length);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The tokenizers, an address list, and rsb:catch and rsb:unset running attribute values through formatters. */
	static void scriptAndFormatters() throws Exception {
		ExpressionTokenizer t = new ExpressionTokenizer("name =~ 'Acme*' && total >= 10.5", 1);
		StringBuilder tokens = new StringBuilder();
		// The loop stops when nextToken returns null; the brackets show where each token begins
		// and ends.
		for (String s; (s = t.nextToken()) != null; ) tokens.append('[').append(s).append(']');
		System.out.println("condition tokens: " + tokens);
		java.util.Vector<ListEntry> to = new java.util.Vector<ListEntry>();
		ListTokenizer.setItems(to, "Doe <j@example.com>; \"Roe, R\" <r@example.com>", 1);
		System.out.println("address list: " + ListTokenizer.joinItems(to, 1));

		ConnectionContext ctx = new ConnectionContext();
		ctx.createItem("cust").set("name", "Acme Widgets Inc");
		System.out.println(new ScriptExpression("[cust.name | remove(4, 8)] has [cust.name | right(3) | len()] letters at the end", null).evaluate(ctx));
		// Builds a three-node tree: rsb:script holds an rsb:catch whose code pattern is
		// rsb:load_*, and that catch holds an rsb:unset of cust.name.
		ScriptNode script = new ScriptNode(null, "rsb:script", 1);
		ScriptNode catchNode = new ScriptNode(script, "rsb:catch", 2);
		catchNode.attributes.add(new NodeAttribute("code", "rsb:load_*"));
		ScriptNode unset = new ScriptNode(catchNode, "rsb:unset", 3);
		unset.attributes.add(new NodeAttribute("attr", "cust.name"));
		unset.element = new XmlNodeBinding(unset);
		CatchBlock handler = new CatchBlock(catchNode);
		try {
			// When evaluation throws QbException, the handler is given the error and then
			// processed, and the printed line shows whether it was caught and what cust.name holds
			// afterward.
			new ScriptExpression("[cust.name | nosuch()]", null).evaluate(ctx);
		} catch (QbException e) {
			handler.setError(e);
			handler.process(ctx);
			System.out.println("rsb:catch caught " + e.getCode() + " (" + e.getMessage() + "): " + handler.isCaught() + ", rsb:unset left cust.name = " + ctx.getItem("cust").get("name"));
		}
	}

	/** A listener of the interface that prints each call it gets. */
	@SuppressWarnings("unchecked")
	static <T> T printer(Class<T> type) {
		// The handler returns null, which suits void and reference return types; a proxied method
		// returning a primitive would fail unboxing with NullPointerException.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, a) -> {
			// For a method with no parameters the proxy passes a null array, which deepToString
			// prints as null.
			System.out.println(type.getSimpleName() + "." + m.getName() + Arrays.deepToString(a));
			return null;
		});
	}

	/** The server fragments: an RSS feed, the TDS answer to sp_oledb_ro_usrname, a response writer, listeners and holders. */
	static void fragments() throws Exception {
		Item channel = new Item(""), bill = new Item("Due 2024-03-01");
		ItemBundle feed = new ItemBundle();
		feed.setName("Open bills");
		feed.setItems(new Item[] { bill });
		channel.getMetadata().set("rss:title", feed.getName());
		channel.getMetadata().set("rss:link", "http://127.0.0.1/bills");
		channel.getMetadata().set("rss:description", "Bills not paid yet");
		bill.getMetadata().set("rss:title", "Bill 42 from Acme & Co");
		ByteArrayOutputStream rss = new ByteArrayOutputStream();
		new RssItemWriter().write(rss, channel, feed.getItems());
		System.out.println("RSS: " + rss.toString(StandardCharsets.UTF_8));

		// an RPC request of TDS 7.4: ALL_HEADERS (a transaction descriptor), the procedure's name, no options
		byte[] name = "sp_oledb_ro_usrname".getBytes(StandardCharsets.UTF_16LE);
		// Sizes traced: ALL_HEADERS total 22 = 4-byte total length + 18-byte header, the header
		// being 4 length + 2 type + 8 descriptor + 4 bytes holding 1; then the name length 19 in
		// characters, its 38 UTF-16LE bytes and 2 option bytes, so 4+4+2+8+4+2+2 = 26 fixed bytes
		// plus the name.
		byte[] rpc = ByteBuffer.allocate(26 + name.length).order(ByteOrder.LITTLE_ENDIAN).putInt(22).putInt(18).putShort((short) 2).putLong(0).putInt(1)
				.putShort((short) 19).put(name).putShort((short) 0).array();
		SessionState tds74 = new SessionState(0x74000004, new FileHeader("SQL_Latin1_General_CP1_CI_AS", 0x0904D00034L));
		ByteArrayOutputStream tds = new ByteArrayOutputStream();
		// Credentials are bound just before handle runs and cleared right after, so code running
		// later sees none bound.
		CredentialProvider.bind(new Credentials("admin", true));
		new ReadOnlyUserHandler(tds74).handle(new ClientContext(tds, 4096, 52, tds74), new RpcRequest(rpc, tds74.version), null);
		CredentialProvider.bind(null);
		print("TDS packets answering sp_oledb_ro_usrname", tds.toByteArray());

		ConnectionContext ctx = new ConnectionContext();
		ctx.output = System.out;
		ctx.response.body = "ResponseWriter: the response body\n".getBytes(StandardCharsets.UTF_8);
		new ResponseWriter().writeResponse(ctx);
		PendingCall call = new PendingCall(printer(CallTarget.class));
		call.setText("deferred until dispatch");
		call.dispatch();
		// Each of these calls only prints the interface name, method and arguments, as the printer
		// handler does.
		printer(MessageListener.class).onEvent("status", "connected");
		printer(QuickbooksEventListener.class).onStatus(0, "Status OK");
		printer(ResponseListener.class).onCode(200);
		printer(QbBridge.class).reportError(3100, "The name is already in use.");
		printer(SessionFactory.class).selectEntry("DESKTOPSEARCH", 30);

		KeyValuePair terms = new KeyValuePair("Terms", "Net 30");
		DataBlob pdf = new DataBlob();
		pdf.setData("%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
		RequestContext request = new RequestContext(null, new String[] { "Bills" }, "qbSearchBill", "1", null, null, null, "en-US");
		SchemaFile schema = new SchemaFile("CreateSimpleReportSchema.RSB", "<rsb:script/>");
		java.io.File temp = new TempFileProvider().createTempFile();
		temp.deleteOnExit();
		AbstractQuickBooksObject qb = new AbstractQuickBooksObject() {};
		// pairEquals compares the pair with its clone, and ordinal gives the position of
		// CALL_TABLE_DATA in CallType's declaration order.
		System.out.println("pair clone equal: " + KeyValuePair.pairEquals(terms, terms.clone()) + ", blob: " + pdf.getData().length + " bytes, call type: "
				+ CallType.fromName("CALL_TABLE_DATA").ordinal() + ", request: " + request.getRequestName() + ", schema: " + schema.getName() + ", temp file: "
				+ temp.getName() + ", QBXML version: " + qb.config("QBXMLVersion") + ", error: " + new QbError(3100, "The name is already in use."));
	}
}
