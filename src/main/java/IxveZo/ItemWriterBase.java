package IxveZo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * A feed formatter that writes items as XML in the RSS 2.0 frame: the root element (getRootName,
 * version 2.0) with one channel (its title, link and description) and one element (getElementName)
 * per item. The format writes an item's content (writeContent) from the current item, which holds
 * the attributes of the item that the format takes (isAllowedTag), and from its body (content).
 */
abstract class ItemWriterBase implements FeedWriter, FeedFormatter {
	/** The body of the item being written. */
	protected StringBuilder content = new StringBuilder();
	private Item current;

	protected abstract String getElementName();

	protected abstract String getRootName();

	protected abstract void writeContent(OutputStreamWriter out) throws QbException, IOException;

	protected abstract boolean isAllowedTag(String attributeAlias);

	protected Item getCurrentItem() {
		return current;
	}

	/** Writes the feed in UTF-8: the channel's attributes rss:title, rss:link and rss:description, then the items. */
	public void write(OutputStream os, Item channel, Item... items) throws QbException, IOException {
		OutputStreamWriter out = new OutputStreamWriter(os, StandardCharsets.UTF_8);
		StringBuffer head = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + getRootName() + " version=\"2.0\"><channel>");
		for (String name : new String[] { "title", "link", "description" }) appendElement(head, name, channel.getMetadata().getValue("rss:" + name));
		out.write(head.toString());
		for (Item item : items) {
			current = new Item(item.getBody());
			for (String name : item.getMetadata().getNames()) {
				if (isAllowedTag(name)) current.getMetadata().put(name, item.getMetadata().getValue(name));
			}
			content.setLength(0);
			content.append(item.getBody());
			out.write("<" + getElementName() + ">");
			writeContent(out);
			out.write("</" + getElementName() + ">");
		}
		out.write("</channel></" + getRootName() + ">");
		out.flush();
	}

	/** Appends the element with the value, escaped. */
	protected void appendElement(StringBuffer buffer, String name, String value) {
		buffer.append('<').append(name).append('>').append(XmlUtil.escape(value)).append("</").append(name).append('>');
	}
}
