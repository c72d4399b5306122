/*
 * Keeps cookies in a CookieCache, optionally scoped by domain. A name of the form "domain:name" is
 * stored under the key domain + "___" + name, with the domain lower-cased. listCookies turns such
 * keys back into the colon form and keeps a name only if it matches both the caller's filter and
 * this store's domainFilter. withDomain returns a new store for the same context whose listings
 * are narrowed by a wildcard domain pattern.
 */
package IxveZo;

import java.util.Vector;

class CookieStore extends CookieManagerBase {

  public static final String COOKIE_NAMESPACE = "_cookies";

  private static final String DOMAIN_SEPARATOR = "___";

  /**
   * Every listed name must also match this wildcard pattern; it is "*" by default and is set on
   * the copies made by withDomain.
   */
  public String domainFilter = "*";

  private CookieCache cookieCache = null;
  private ConnectionContext context = null;

  public CookieStore(ConnectionContext context) {
    this.namespace = COOKIE_NAMESPACE;
    this.cookieCache = CacheFactory.getCache();
    this.context = context;
  }

  @Override
  public ScopedStore withDomain(String domainFilter, boolean useCookiesColl) {
    // The copy takes only the context and the pattern; its cache is fetched from CacheFactory
    // again, as in the constructor.
    CookieStore cookies = new CookieStore(this.context);
    cookies.domainFilter = domainFilter;
    return cookies;
  }

  @Override
  public String getCookie(String name, boolean useCookiesColl) {
    String domain = "";
    String cookieName = name;
    String cookie = "";
    // Only the first colon splits the name, so "Host:a:b" gives domain "host" and name "a:b"; the
    // name part keeps its case.
    int domainSep = name.indexOf(':');
    if (domainSep != -1) {
      domain = name.substring(0, domainSep).toLowerCase();
      cookieName = name.substring(domainSep + 1);
    }
    // Both branches return "" rather than null for a name that is not in the cache.
    if (domain.length() <= 0) {
      if (cookieCache.reader().get(cookieName) != null) {
        cookie = cookieCache.reader().get(cookieName);
      }
    }
    else {
      cookie = cookieCache.reader().get(domain +
          DOMAIN_SEPARATOR + cookieName);
      if (cookie == null) {
        cookie = "";
      }
    }
    return cookie;
  }

  @Override
  public Vector listCookies(String filter, boolean useCookieColl) { 
    if (filter == null) {
      filter = "*";
    }
    Vector cookies = new Vector();
    String[] lstCookies;
    String nextCookie = "";
    if (cookieCache != null) {
      lstCookies = cookieCache.reader().keys();
      for (int nCookie = 0; nCookie < lstCookies.length; nCookie++) {
        // Keys that start with the separator are listed unchanged; in any other key only its first
        // occurrence becomes a colon, so "host___sid" lists as "host:sid".
        if ((lstCookies[nCookie].indexOf(DOMAIN_SEPARATOR) != -1) &&
            (lstCookies[nCookie].indexOf(DOMAIN_SEPARATOR) != 0)) {
          nextCookie = lstCookies[nCookie].replaceFirst(DOMAIN_SEPARATOR, ":");
        }
        else {
          nextCookie = lstCookies[nCookie];
        }
        if (WildcardMatcher.matches(nextCookie, filter)) {
          if (WildcardMatcher.matches(nextCookie, domainFilter)) {
            cookies.add(nextCookie);
          }
        }
      }
    }
    return cookies;
  }

  @Override
  public void setCookie(String name, String value) {
    String domain = "";
    String cookieName = name;
    int domainSep = name.indexOf(':');
    if (domainSep != -1) {
      domain = name.substring(0, domainSep).toLowerCase();
      cookieName = name.substring(domainSep + 1);
    }
    if (cookieCache != null) {
      if (domain.length() <= 0) {
        cookieCache.writer().put(cookieName, value);
      }
      else {
        cookieCache.writer().put(domain + DOMAIN_SEPARATOR + cookieName, value);
      }

    }
  }

}
