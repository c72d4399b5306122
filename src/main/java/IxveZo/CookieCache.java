package IxveZo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cookies and session of the HTTP exchange being served: the request's cookies (from its
 * Cookie header), the cookies set for the response (for its Set-Cookie headers; one set for a
 * domain is kept as "domain___name") and the session's variables, when there is a session.
 */
class CookieCache {
	/** Named values, read and written under the names the callers use. */
	static class Values {
		private final Map<String, String> map;

		Values(Map<String, String> map) {
			this.map = map;
		}

		String get(String name) {
			return map.get(name);
		}

		String[] keys() {
			return map.keySet().toArray(new String[0]);
		}

		String[] getNames() {
			return keys();
		}

		void put(String name, String value) {
			map.put(name, value);
		}

		void set(String name, String value) {
			put(name, value);
		}
	}

	private final Values request = new Values(new LinkedHashMap<>());
	private final Values response = new Values(new LinkedHashMap<>());
	private final Values session;

	/** The exchange of a request with this Cookie header, in this session (null: none). */
	CookieCache(String cookieHeader, Map<String, String> session) {
		for (NameValue c : NameValue.parseHeader(cookieHeader)) request.put(c.getName(), c.getValue());
		this.session = session == null ? null : new Values(session);
	}

	Values reader() {
		return request;
	}

	Values writer() {
		return response;
	}

	Values getSession() {
		return session;
	}
}
