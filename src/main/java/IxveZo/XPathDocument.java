package IxveZo;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML cursor over the JDK's DOM. Paths are absolute ("/" is the document element) or ".."
 * for the parent; a step is a name, name[n] (the n-th child of that name, from 1) or [n] (the
 * n-th child element). XmlParser and XmlCursor are this class under other names.
 */
class XPathDocument {
	private Document document;
	private Element current;
	private String path = "/";

	/** Reads the XML text; the cursor is on the document element. */
	public void load(String xml) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			current = document.getDocumentElement();
			path = "/" + current.getTagName();
		} catch (Exception e) {
			throw new DataException(e, 500, Messages.format("The XML could not be read: {0}", DataException.describe(e)));
		}
	}

	public void parse(String xml) { load(xml); }

	/** Moves the cursor; a path that is not in the document is an error. */
	public void select(String newPath) {
		if (document == null) throw new DataException(500, Messages.get("No XML has been read."));
		Element e;
		String full;
		if (newPath.equals("..")) {
			Node parent = current.getParentNode();
			if (!(parent instanceof Element)) throw new DataException(500, Messages.get("The cursor is on the document element."));
			e = (Element) parent;
			full = path.substring(0, Math.max(0, path.lastIndexOf('/')));
		} else {
			e = document.getDocumentElement();
			String[] steps = newPath.split("/");
			boolean first = true;
			for (String step : steps) {
				if (step.isEmpty()) continue;
				if (first) {
					first = false;
					String name = step.replaceFirst("\\[\\d+\\]$", "");
					if (!name.isEmpty() && !name.equals(e.getTagName())) throw notFound(newPath);
					continue;
				}
				e = child(e, step);
				if (e == null) throw notFound(newPath);
			}
			full = newPath;
		}
		current = e;
		path = full;
	}

	private DataException notFound(String p) {
		return new DataException(500, Messages.format("The path {0} was not found in the XML.", p));
	}

	private static Element child(Element parent, String step) {
		String name = step;
		int index = 1;
		int open = step.indexOf('[');
		if (open >= 0) {
			name = step.substring(0, open);
			index = Integer.parseInt(step.substring(open + 1, step.indexOf(']', open)));
		}
		int n = 0;
		for (Element c : children(parent)) {
			if ((name.isEmpty() || name.equals("*") || c.getTagName().equals(name)) && ++n == index) return c;
		}
		return null;
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) list.add((Element) n);
		}
		return list;
	}

	public void setXPath(String p) { select(p); }
	public void setPath(String p) { select(p); }
	public String getPath() { return path; }

	/** The number of child elements of the cursor's element. */
	public int count() { return children(current).size(); }
	public int getChildCount() { return count(); }

	/** The text directly inside the cursor's element. */
	public String text() {
		StringBuilder b = new StringBuilder();
		for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) b.append(n.getNodeValue());
		}
		return b.toString();
	}

	public String getText() { return text(); }

	public String name() { return current.getTagName(); }
	public String getElementName() { return name(); }
	public String getCurrentName() { return name(); }

	/** The name and text of the i-th child element (from 0). */
	public String getChildName(int i) { return children(current).get(i).getTagName(); }

	public String getChildText(int i) {
		Element saved = current;
		current = children(saved).get(i);
		String t = text();
		current = saved;
		return t;
	}

	public String getAttr(String name) { return current.getAttribute(name); }
	public int getAttrCount() { return current.getAttributes().getLength(); }
	public String getAttrName(int i) { return current.getAttributes().item(i).getNodeName(); }
	public String getAttrValue(int i) { return current.getAttributes().item(i).getNodeValue(); }

	/** The cursor's element as XML text. */
	public String getOuterXml() {
		try {
			StringWriter w = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(current), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new DataException(e, 500, DataException.describe(e));
		}
	}

	/** The whole document is kept as a DOM whatever this says. */
	public void setBuildDom(boolean build) {
	}

	/** Settings of the reader; it has none that change its work, so it answers "". */
	public String config(String setting) {
		return "";
	}
}
