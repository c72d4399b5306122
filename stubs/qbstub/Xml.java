// Stand-in for QuickBooks Desktop behind the connector URL (not QuickBooks itself): XML, number and date helpers.
package qbstub;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** DOM access by child name, the QBXML text writer, and QBXML's amounts and dates. */
final class Xml {
	/** A request QuickBooks refuses to parse: the whole message fails (answered as HTTP 400). */
	static final class BadRequest extends IllegalArgumentException {
		BadRequest(String message) {
			super("QuickBooks found an error when parsing the provided XML text stream (0x80040400): " + message);
		}
	}

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
	/** The attribute order QuickBooks writes on a response element. */
	private static final List<String> ATTRIBUTES = List.of("requestID", "statusCode", "statusSeverity",
		"statusMessage", "iteratorRemainingCount", "iteratorID");

	static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Document parse(String text) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setIgnoringComments(true);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return f.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		} catch (Exception e) {
			throw new BadRequest(String.valueOf(e.getMessage()));
		}
	}

	static List<Element> kids(Element e) {
		List<Element> out = new ArrayList<>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) out.add((Element) n);
		return out;
	}

	static List<Element> kids(Element e, String name) {
		List<Element> out = kids(e);
		out.removeIf(k -> !k.getTagName().equals(name));
		return out;
	}

	static Element kid(Element e, String name) {
		for (Element k : kids(e)) if (k.getTagName().equals(name)) return k;
		return null;
	}

	/** The trimmed text of the first child called {@code name}, or null. */
	static String text(Element e, String name) {
		Element k = kid(e, name);
		return k == null ? null : k.getTextContent().trim();
	}

	static List<String> texts(List<Element> es) {
		List<String> out = new ArrayList<>();
		for (Element e : es) out.add(e.getTextContent().trim());
		return out;
	}

	static Element element(Document d, String name, String text) {
		Element e = d.createElement(name);
		if (text != null) e.setTextContent(text);
		return e;
	}

	static Element add(Element parent, String name, String text) {
		return (Element) parent.appendChild(element(parent.getOwnerDocument(), name, text));
	}

	static void insertAfter(Element anchor, Element e) {
		anchor.getParentNode().insertBefore(e, anchor.getNextSibling());
	}

	static void removeAll(Element e, String name) {
		for (Element k : kids(e, name)) e.removeChild(k);
	}

	static boolean bool(String s) {
		return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
	}

	static BigDecimal num(Element e, String name) {
		String t = text(e, name);
		if (t == null || t.isEmpty()) return null;
		try {
			return new BigDecimal(t);
		} catch (NumberFormatException x) {
			throw new Store.Fail(3000, "The given value \"" + t + "\" in the field \"" + name + "\" is invalid.");
		}
	}

	static BigDecimal num0(Element e, String name) {
		BigDecimal b = num(e, name);
		return b == null ? BigDecimal.ZERO : b;
	}

	/** An AMTTYPE value: two decimals. */
	static String amount(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String plain(BigDecimal b) {
		return b.stripTrailingZeros().scale() < 0 ? b.setScale(0).toPlainString() : b.stripTrailingZeros().toPlainString();
	}

	/** The QBXML date-time of now, with the local offset (e.g. 2024-01-02T10:00:00-08:00). */
	static String now() {
		return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(STAMP);
	}

	/** A QBXML date or date-time as an instant; a bare date means its start, or its end when {@code end}. */
	static Instant instant(String s, String field, boolean end) {
		try {
			if (s.length() == 10) {
				LocalDate d = LocalDate.parse(s);
				return (end ? d.plusDays(1) : d).atStartOfDay(ZoneId.systemDefault()).toInstant().minusSeconds(end ? 1 : 0);
			}
			if (s.matches(".*(Z|[+-]\\d\\d:\\d\\d)$")) return OffsetDateTime.parse(s).toInstant();
			return LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant();
		} catch (DateTimeParseException e) {
			throw new Store.Fail(3020, "There was an error when converting the date value \"" + s + "\" in the field \""
				+ field + "\".");
		}
	}

	static LocalDate date(String s, String field) {
		try {
			return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
		} catch (DateTimeParseException e) {
			throw new Store.Fail(3020, "There was an error when converting the date value \"" + s + "\" in the field \""
				+ field + "\".");
		}
	}

	/** The response text: {@code <?xml version="1.0" ?>} and the element tree, indented as QuickBooks does. */
	static String write(Element root) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" ?>\n");
		write(sb, root, 0);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Element e, int depth) {
		String pad = "  ".repeat(depth);
		sb.append(pad).append('<').append(e.getTagName());
		NamedNodeMap map = e.getAttributes();
		List<Attr> attrs = new ArrayList<>();
		for (int i = 0; i < map.getLength(); i++) attrs.add((Attr) map.item(i));
		attrs.sort(Comparator.comparingInt(a -> ATTRIBUTES.contains(a.getName()) ? ATTRIBUTES.indexOf(a.getName()) : 99));
		for (Attr a : attrs) sb.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue())).append('"');
		List<Element> k = kids(e);
		if (k.isEmpty()) {
			String t = e.getTextContent();
			if (t.isEmpty()) sb.append(" />\n");
			else sb.append('>').append(escape(t)).append("</").append(e.getTagName()).append(">\n");
			return;
		}
		sb.append(">\n");
		for (Element c : k) write(sb, c, depth + 1);
		sb.append(pad).append("</").append(e.getTagName()).append(">\n");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private Xml() {}
}
