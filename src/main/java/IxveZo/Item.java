package IxveZo;

/**
 * An item of a feed: its attributes (rss:title, atom:content, ...) and its body.
 */
class Item {
	private final MetadataRow metadata = new MetadataRow();
	private final String body;

	Item(String body) {
		this.body = body == null ? "" : body;
	}

	MetadataRow getMetadata() {
		return metadata;
	}

	String getBody() {
		return body;
	}
}
