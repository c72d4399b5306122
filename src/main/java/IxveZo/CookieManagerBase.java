package IxveZo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A special script item ("_cookies", "_session") whose attributes live in the HTTP exchange being
 * served. Its attributes go by two sets of names: getAttribute, setAttribute, getAttributeNames and
 * withFilter reach getCookie, setCookie, listCookies and withDomain, which CookieStore overrides;
 * SessionAttributes overrides the first set. By itself the item keeps its attributes in memory.
 */
abstract class CookieManagerBase implements ScopedStore {
	/** The item's name (SessionAttributes sets this one, CookieStore the namespace). */
	protected String name;
	protected String namespace;
	private final Map<String, String> values = new LinkedHashMap<>();

	public String getAttribute(String name, boolean isXml) throws QbException {
		return getCookie(name, isXml);
	}

	public void setAttribute(String name, String value) throws QbException {
		setCookie(name, value);
	}

	public Vector getAttributeNames(String filter, boolean onlyCached) {
		return listCookies(filter, onlyCached);
	}

	public AttributeSource withFilter(String filter, boolean onlyCached) {
		return withDomain(filter, onlyCached);
	}

	public String getCookie(String name, boolean isXml) {
		return values.get(name);
	}

	public void setCookie(String name, String value) {
		values.put(name, value);
	}

	public Vector listCookies(String filter, boolean onlyCached) {
		Vector names = new Vector();
		for (String n : values.keySet()) {
			if (WildcardMatcher.matches(n, filter == null ? "*" : filter)) names.add(n);
		}
		return names;
	}

	/** This item seen through a filter: it lists only the names that match it. */
	public ScopedStore withDomain(String filter, boolean onlyCached) {
		CookieManagerBase all = this;
		return new CookieManagerBase() {
			public String getCookie(String name, boolean isXml) {
				return all.getCookie(name, isXml);
			}

			public void setCookie(String name, String value) {
				all.setCookie(name, value);
			}

			public Vector listCookies(String f, boolean cached) {
				Vector names = all.listCookies(f, cached);
				names.removeIf(n -> !WildcardMatcher.matches((String) n, filter));
				return names;
			}
		};
	}
}
