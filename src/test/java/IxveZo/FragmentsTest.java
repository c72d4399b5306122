/*
 * Exercises small helpers one at a time: reaching lines by collection name, length-bounded fields,
 * key/value pairs, replaying a deferred call, temp files and socket buffers, the response writer,
 * and a schema file read from a stream. Line and Bill are minimal local types that let
 * LineItemSupport reach lines without a full entity.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The small server and QuickBooks fragments: each one's job. */
class FragmentsTest {
	/** A line read and written by field name, and as its aggregate. */
	static class Line extends HashMap<String, String> implements LineItem, LineAggregate {
		/**
		 * Keys are stored in lowercase, so field names match whatever their case.
		 */
		public String getField(String name) { return get(name.toLowerCase()); }
		public void setField(String name, String value) { put(name.toLowerCase(), value); }
		/**
		 * The aggregate XML is built from the amount field, so config reads show changes made
		 * through setField.
		 */
		public String read(Object owner) { return "<ExpenseLineRet><Amount>" + get("amount") + "</Amount></ExpenseLineRet>"; }
		public void write(String xml) { put("xml", xml); }
	}

	static class Bill extends LineItemSupport implements LineCollection {
		final Vector<Line> lines = new Vector<>();

		Bill(boolean withLines) {
			super(null);
			// Only a bill made with lines registers itself as the line source; without it, line
			// access fails with code 303 below.
			if (withLines) lineSource = this;
		}

		public Vector toVector() { return lines; }
		/**
		 * An index past the end gives null instead of throwing.
		 */
		public LineAggregate getAggregate(int index) { return index < lines.size() ? lines.get(index) : null; }
	}

	@Test
	void lineItemSupportReachesLinesByTheirCollectionNames() throws Exception {
		Bill bill = new Bill(true);
		bill.lines.add(new Line());
		bill.lines.add(new Line());
		// LineItems and item both reach the item lines, so a value set under one name reads back
		// under the other at index 1.
		bill.setLineItemField("LineItems", "Amount", "9.50", 1);
		assertEquals("9.50", bill.getLineItemField("item", "amount", 1));
		// Without =, config returns the aggregate's XML; with =, it passes the XML to write.
		assertEquals("<ExpenseLineRet><Amount>9.50</Amount></ExpenseLineRet>", bill.config("ExpenseLineAggregate[1]"));
		bill.config("ExpenseLineAggregate[0]=<ExpenseLineAdd/>");
		assertEquals("<ExpenseLineAdd/>", bill.lines.get(0).get("xml"));
		// Expenses is not accepted as a collection name here and fails with 401.
		assertEquals(401, assertThrows(EntityException.class, () -> bill.getLineItemField("Expenses", "Amount", 0)).getCode());
		assertEquals(303, assertThrows(EntityException.class, () -> new Bill(false).getLineItemField("Items", "Amount", 0)).getCode());
	}

	@Test
	void boundedStringFieldCutsTooLongValuesWhenLengthIsChecked() throws Exception {
		Bill bill = new Bill(false);
		BoundedStringField memo = new BoundedStringField(bill, "", "Memo", "Memo", 1, 1, 1, 5);
		// The 8-character value exceeds the 5-character limit, so setValue throws 101 but still
		// keeps the shortened value.
		assertEquals(101, assertThrows(ErrorCodeException.class, () -> memo.setValue("A & B Co")).getCode());
		assertEquals("<Memo>A &amp; B</Memo>", memo.toXmlElement()); // the first 5 characters
		// With EnforceMaxLength turned off, the full value is stored without error.
		bill.config("EnforceMaxLength=False");
		memo.setValue("A & B Co");
		assertEquals("A & B Co", memo.getText());
	}

	@Test
	void keyValuePairClonesAndCompares() throws Exception {
		KeyValuePair pair = new KeyValuePair("Terms", "Net 30");
		Object copy = pair.clone();
		assertNotSame(pair, copy);
		assertTrue(KeyValuePair.pairEquals(pair, copy) && KeyValuePair.pairEquals(pair, KeyValuePair.copyOf(pair)));
		assertFalse(KeyValuePair.pairEquals(pair, new KeyValuePair("Terms", "Net 15")));
		// A null pair counts as equal to an empty pair.
		assertTrue(KeyValuePair.pairEquals(null, new KeyValuePair()));
	}

	@Test
	void pendingCallReplaysItsLastCallOnce() {
		List<Object[]> calls = new ArrayList<>();
		CallTarget target = (CallTarget) Proxy.newProxyInstance(CallTarget.class.getClassLoader(), new Class<?>[] { CallTarget.class },
				(p, m, a) -> calls.add(new Object[] { m.getName(), a }));
		PendingCall call = new PendingCall(target);
		AsnException item = new AsnException(0, "row");
		// Only the last call is kept, so setPair replaces this setText.
		call.setText("ignored");
		call.setPair(item, "a", 2);
		assertFalse(call.isIdle());
		call.dispatch();
		// The second dispatch does nothing, because the call was already replayed.
		call.dispatch();
		assertTrue(call.isIdle());
		assertEquals(1, calls.size());
		assertEquals("setPair", calls.get(0)[0]);
		assertArrayEquals(new Object[] { item, "a", 2 }, (Object[]) calls.get(0)[1]);
		boolean[] accept = { false };
		call.setBinaryArgs(new byte[] { 1 }, "subject", "issuer", "sha1", accept);
		call.dispatch();
		assertEquals("setBinaryArgs", calls.get(1)[0]);
		// The accept array is passed on as the same object, so a flag the target sets is seen by
		// the caller.
		assertSame(accept, ((Object[]) calls.get(1)[1])[4]);
	}

	@Test
	void tempFileProviderMakesFilesAndSetsOnlyLargeSocketBuffers(@TempDir Path dir) throws Exception {
		TempFileProvider platform = new TempFileProvider();
		File f = platform.createTempFileIn(dir.toString());
		// Created file names begin with ipw and sit in the given directory.
		assertTrue(f.getName().startsWith("ipw") && f.getParentFile().equals(dir.toFile()));
		File g = platform.createTempFileIn(dir.resolve("missing").toString()); // falls back to the default directory
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), g.getParentFile().getCanonicalFile());
		assertTrue(g.delete());
		try (RandomAccessFile r = platform.createFileOfLength(dir.resolve("big").toString(), 100000)) {
			assertEquals(100000, r.length());
		}
		// A path to a file rather than a directory fails with 285 instead of falling back.
		assertEquals(285, assertThrows(ComponentException.class, () -> platform.createTempFileIn(f.getPath())).getCode());
		try (Socket s = new Socket()) {
			int size = s.getReceiveBufferSize();
			// A 1024-byte request leaves the buffer size unchanged, while 4096 changes it.
			platform.setReceiveBuffer(s, 1024);
			assertEquals(size, s.getReceiveBufferSize());
			platform.setReceiveBuffer(s, 4096);
			assertNotEquals(size, s.getReceiveBufferSize());
		}
	}

	@Test
	void responseWriterWritesTheBodyOrTheError() throws Exception {
		ConnectionContext ctx = new ConnectionContext();
		ResponseWriter writer = new ResponseWriter();
		ctx.response.body = "<ok/>".getBytes(StandardCharsets.UTF_8);
		writer.writeResponse(ctx); // no output yet
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ctx.output = out;
		writer.writeResponse(ctx);
		// The error goes out as ERROR: plus the message, after the body already written.
		writer.writeError(ctx, new QbException("rsb:x", "No such bill."));
		assertEquals("<ok/>ERROR:No such bill.", out.toString(StandardCharsets.UTF_8));
		ctx.output = new OutputStream() {
			public void write(int b) throws java.io.IOException {
				throw new java.io.IOException("closed");
			}
		};
		// An IOException while writing surfaces as a QbException with code rsb:write_response.
		assertEquals("rsb:write_response", assertThrows(QbException.class, () -> writer.writeResponse(ctx)).getCode());
	}

	@Test
	void schemaFileIsTheTextOfItsStream() {
		String script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">caf\u00e9</rsb:script>";
		SchemaFile f = new SchemaFile("CreateSimpleReportSchema.RSB", new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
		assertEquals("CreateSimpleReportSchema.RSB", f.getName());
		// The stream is decoded as UTF-8, so the accented character comes back unchanged.
		assertEquals(script, f.getText());
	}
}
