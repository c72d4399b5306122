/*
 * Tests three writers by writing each to bytes or a string and reading the output back with plain
 * string splitting or a DOM parser. The first test builds three FormDataPart values (bytes, a file
 * path, a stream) and splits the output of MimePart.writeMultipart back into header and body
 * pairs. The second test clones a DavProperty, changes the clone, and parses both toXml fragments
 * under one wrapper. The third test writes a channel and three items with RssItemWriter and checks
 * which metadata key supplies each title and description.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** A multipart/form-data body, a WebDAV property and an RSS feed, read back as their formats say. */
class WebPartsTest {
	@Test
	void formDataPartsMakeAMultipartBody(@TempDir Path dir) throws Exception {
		Path csv = Files.writeString(dir.resolve("q3.csv"), "id,total\r\n1,9.50\r\n");
		FormDataPart field = new FormDataPart("title", "Q3 \"final\"".getBytes(StandardCharsets.UTF_8));
		FormDataPart file = new FormDataPart("upload", csv.toString());
		file.setContentType("text/csv");
		// The stream body looks like a delimiter line but differs from the b0undary boundary, so
		// it must come back unchanged as the third body.
		FormDataPart stream = new FormDataPart("note", new ByteArrayInputStream("--x\r\n".getBytes(StandardCharsets.UTF_8)));
		assertEquals("Q3 \"final\"", field.getValue());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MimePart.writeMultipart(out, "b0undary", field, file, stream);

		// RFC 2046 5.1.1: parts lie between "--boundary" delimiter lines, each headers, a blank line, a body
		String body = out.toString(StandardCharsets.UTF_8);
		assertTrue(body.startsWith("--b0undary\r\n") && body.endsWith("\r\n--b0undary--\r\n"));
		List<String[]> parts = new ArrayList<>();
		// 12 is the length of "--b0undary\r\n" and 16 of "\r\n--b0undary--\r\n". Splitting each
		// part with limit 2 cuts only at the first blank line, so CRLFs inside a body survive.
		for (String p : body.substring(12, body.length() - 16).split("\r\n--b0undary\r\n")) parts.add(p.split("\r\n\r\n", 2));
		assertEquals(3, parts.size());
		assertEquals("Content-Disposition: form-data; name=\"title\"", parts.get(0)[0]);
		assertEquals("Q3 \"final\"", parts.get(0)[1]);
		assertEquals("Content-Disposition: form-data; name=\"upload\"; filename=\"q3.csv\"\r\nContent-Type: text/csv", parts.get(1)[0]);
		assertEquals("id,total\r\n1,9.50\r\n", parts.get(1)[1]);
		assertEquals("--x\r\n", parts.get(2)[1]);
	}

	@Test
	void davPropertyIsXmlOfItsNamespace() throws Exception {
		DavProperty p = new DavProperty("http://example.com/ns/", "owner", 200, "en", "string", "Tom & <Jerry>");
		// The owner asserts run after the clone's setters, so they also show that changing q
		// leaves p's values unchanged.
		DavProperty q = (DavProperty) p.clone();
		q.setName("getlastmodified");
		q.setNamespace("DAV:");
		q.setXmlLang("");
		q.setType("dateTime.rfc1123");
		q.setValue("Sat, 01 Feb 2020 10:00:00 GMT");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getNamespaceURI and getLocalName return null.
		f.setNamespaceAware(true);
		String xml = "<D:prop xmlns:D=\"DAV:\">" + p.toXml() + q.toXml() + "</D:prop>";
		Element prop = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		// Casting the first child to Element requires toXml to emit no whitespace around the
		// element.
		Element owner = (Element) prop.getFirstChild();
		assertEquals("http://example.com/ns/", owner.getNamespaceURI());
		assertEquals("owner", owner.getLocalName());
		assertEquals("en", owner.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang"));
		assertEquals("Tom & <Jerry>", owner.getTextContent());
		Element modified = (Element) owner.getNextSibling();
		assertEquals("DAV:", modified.getNamespaceURI());
		assertEquals("getlastmodified", modified.getLocalName());
		assertEquals("dateTime.rfc1123", modified.getAttributeNS("urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/", "dt"));
		assertEquals("Sat, 01 Feb 2020 10:00:00 GMT", modified.getTextContent());
	}

	@Test
	void rssItemsTakeTheirTitleAndDescriptionFromRssThenAtomThenTheBody() throws Exception {
		// An Item with an empty body carries the channel's title, link and description in its
		// metadata.
		Item channel = new Item("");
		channel.getMetadata().set("rss:title", "Bills & payments");
		channel.getMetadata().set("rss:link", "http://127.0.0.1/bills");
		channel.getMetadata().set("rss:description", "Open bills");
		Item rss = new Item("body"), atom = new Item("body"), bare = new Item("<p>Acme</p>");
		rss.getMetadata().set("rss:title", "Bill <42>");
		rss.getMetadata().set("rss:description", "<b>due</b> & \u00e9");
		// rss:title must win over atom:title.
		rss.getMetadata().set("atom:title", "not this");
		rss.getMetadata().set("qb:amount", "9.50");
		atom.getMetadata().set("atom:title", "Check 7");
		atom.getMetadata().set("atom:content", "paid");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RssItemWriter().write(out, channel, rss, atom, bare);

		// RSS 2.0: <rss version="2.0"><channel> with title, link, description, then the items
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
		assertEquals("rss", root.getTagName());
		assertEquals("2.0", root.getAttribute("version"));
		// Only works if no whitespace text node precedes the channel element.
		Element ch = (Element) root.getFirstChild();
		assertEquals("channel", ch.getTagName());
		assertEquals("Bills & payments", ch.getElementsByTagName("title").item(0).getTextContent());
		assertEquals("http://127.0.0.1/bills", ch.getElementsByTagName("link").item(0).getTextContent());
		org.w3c.dom.NodeList items = ch.getElementsByTagName("item");
		assertEquals(3, items.getLength());
		// Item one takes rss keys, item two falls back to atom:title and atom:content, and item
		// three falls back to "Untitled Item" and its own body.
		String[][] expected = { { "Bill <42>", "<b>due</b> & \u00e9" }, { "Check 7", "paid" }, { "Untitled Item", "<p>Acme</p>" } };
		for (int i = 0; i < 3; i++) {
			Element item = (Element) items.item(i);
			assertEquals(2, item.getChildNodes().getLength());
			assertEquals(expected[i][0], item.getElementsByTagName("title").item(0).getTextContent());
			assertEquals(expected[i][1], item.getElementsByTagName("description").item(0).getTextContent());
		}
	}
}
