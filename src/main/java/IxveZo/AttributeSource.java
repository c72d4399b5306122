package IxveZo;

import java.util.Vector;

/**
 * A script item's attributes: read, written, listed through a wildcard filter, and seen through one.
 */
interface AttributeSource {
	String getAttribute(String name, boolean isXml) throws QbException;

	void setAttribute(String name, String value) throws QbException;

	Vector getAttributeNames(String filter, boolean onlyCached);

	/**
	 * A view of the same attributes, limited to the names the filter matches.
	 */
	AttributeSource withFilter(String filter, boolean onlyCached);
}
