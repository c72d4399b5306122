/*
 * Tests cookie parsing and matching by domain, path, the secure flag and expiry, and the two items
 * that reach cookies and session values through the exchange bound with CacheFactory.bind. The
 * item tests bind a CookieCache built from a request Cookie header and a session map. They unbind
 * it in finally, so a failing assertion leaves no exchange bound for the next test; once nothing
 * is bound, the session item fails with its own error code.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** Set-Cookie parsing and the RFC 6265 rules, and the "_cookies" and "_session" items over the current exchange. */
class CookieTest {
	@Test
	void parsesSetCookieAndMatchesDomainPathSecureAndExpiry() throws Exception {
		Cookie c = Cookie.parse("SID=31d4d96e407aad42; Path=/docs; Domain=.Example.com; Secure; Expires=Wed, 09 Jun 2021 10:18:14 GMT");
		assertEquals("SID", c.getName());
		assertEquals("31d4d96e407aad42", c.getValue());
		assertTrue(c.isSecure() && !c.isSession());
		// RFC 6265 5.1.3: the domain and its subdomains, no other name that ends the same, no address
		assertTrue(c.matches("example.com", "/docs", true));
		assertTrue(c.matches("www.EXAMPLE.com", "/docs/web", true));
		// badexample.com ends in example.com, but not at a dot, so it is not a subdomain.
		assertFalse(c.matches("badexample.com", "/docs", true));
		// 5.1.4: the path and what lies under it
		assertFalse(c.matches("example.com", "/docsets", true));
		assertFalse(c.matches("example.com", "/", true));
		assertFalse(c.matches("example.com", "/docs", false)); // secure only
		Cookie ip = Cookie.parse("a=b; Domain=0.2.1");
		assertFalse(ip.matches("192.0.2.1", "/", false));
		assertTrue(Cookie.parse("lang=en-US; Path=/").matches("any.host", "/x", false)); // host-only
		long expiry = Instant.parse("2021-06-09T10:18:14Z").toEpochMilli();
		assertTrue(c.isExpired(expiry));
		// Expiry is inclusive: the cookie is expired at the Expires second, not one second before.
		assertFalse(c.isExpired(expiry - 1000));
		assertTrue(Cookie.parse("x=1; expires=Wed, 09-Jun-2021 10:18:14 GMT").isExpired(expiry)); // Netscape form
		// Without Expires the cookie never expires, even at Long.MAX_VALUE.
		assertFalse(Cookie.parse("x=1").isExpired(Long.MAX_VALUE));
		// equal cookies (name, domain, path) hash alike
		Cookie copy = (Cookie) c.clone();
		copy.setValue("other");
		Set<Cookie> jar = new HashSet<>(List.of(c));
		assertTrue(c.equals(copy) && jar.contains(copy));
	}

	@Test
	void sessionItemReadsAndWritesTheBoundSession() throws Exception {
		Map<String, String> session = new HashMap<>();
		CacheFactory.bind(new CookieCache("SID=abc; theme=dark", session));
		try {
			SessionAttributes s = new SessionAttributes();
			s.setAttribute("User", "bob");
			s.setAttribute("Role", "admin");
			// Names are stored in lower case, User under the key user, and lookups ignore case.
			assertEquals("bob", session.get("user"));
			assertEquals("bob", s.getAttribute("USER", false));
			// * stands for any run of characters and ? for one.
			assertEquals(List.of("user"), s.getAttributeNames("u*", false));
			assertEquals(List.of("role"), s.withFilter("r?le", false).getAttributeNames(null, false));
			// The request's Cookie header is readable through the bound exchange's reader.
			assertEquals("dark", CacheFactory.current().reader().get("theme"));
		} finally {
			CacheFactory.bind(null);
		}
		QbException e = assertThrows(QbException.class, () -> new SessionAttributes().getAttribute("user", false));
		assertEquals("rsb:session", e.getCode());
	}

	@Test
	void cookiesItemReadsRequestCookiesAndSetsResponseCookiesByDomain() throws Exception {
		CookieCache exchange = new CookieCache("SID=abc; theme=dark; lang=en", null);
		CacheFactory.bind(exchange);
		try {
			CookieStore cookies = new CookieStore(new ConnectionContext());
			assertEquals("dark", cookies.getCookie("theme", false));
			// A missing cookie reads as an empty string, not null.
			assertEquals("", cookies.getCookie("nosuch", false));
			assertEquals(List.of("theme"), cookies.listCookies("t*", false));
			assertEquals(List.of("SID"), ((CookieStore) cookies.withDomain("S?D", false)).listCookies(null, false));
			// A domain before the colon is lower-cased and joined to the name by three underscores
			// in the response key, as the next assertion shows.
			cookies.setCookie("Example.COM:lang", "fr");
			cookies.setCookie("theme", "light");
			assertEquals("fr", exchange.writer().get("example.com___lang"));
			assertEquals("light", exchange.writer().get("theme"));
			assertEquals("en", cookies.getCookie("lang", false)); // the request's cookie is unchanged
		} finally {
			CacheFactory.bind(null);
		}
	}
}
