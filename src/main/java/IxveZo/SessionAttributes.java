/*
 * Exposes the HTTP session of the current request as named string attributes. The cache taken from
 * CacheFactory.current() at construction supplies the session. Reads and writes lower-case the
 * name, and listing applies both the caller's wildcard and this instance's filter.
 */
package IxveZo;

import java.util.Vector;

/**
 * Reads and writes the variables of the HTTP session associated with the
 * current request.
 */
class SessionAttributes extends CookieManagerBase {
    public static final String sessionKey = "_session";
    public String filter = "*";
    private CookieCache context = null;

    public SessionAttributes() {
        super();
        context = CacheFactory.current();
        name = SessionAttributes.sessionKey;
    }

    @Override
    public AttributeSource withFilter(String filter, boolean onlyCached) {
        // The copy fetches the current cache again and keeps only the new filter; onlyCached is
        // ignored.
        SessionAttributes ctx = new SessionAttributes();
        ctx.filter = filter;
        return ctx;
    }

    @Override
    public String getAttribute(String name, boolean isXml) throws QbException {
        String value = null;
        // Reading without a session fails outright instead of returning null, unlike listing,
        // which returns an empty vector.
        if (context == null || context.getSession() == null) {
            throw new QbException("rsb:session", "An http session is not associated with the current request.");
        }
        // Names are lower-cased, so "UserId" and "userid" reach the same session variable.
        value = context.getSession().get(name.toLowerCase());
        return value;
    }

    @Override
    public Vector getAttributeNames(String filter, boolean onlyCached) {
        if (filter == null) {
            filter = "*";
        }

        Vector outNames = new Vector();
        if (context != null && context.getSession() != null) {
            String[] names = context.getSession().getNames();
            for (int i = 0; i < names.length; i++) {
                // A name is kept only if it matches both patterns, so an instance narrowed by
                // withFilter never lists names outside its own filter.
                if (WildcardMatcher.matches(names[i], filter) && WildcardMatcher.matches(names[i], this.filter)) {
                    outNames.add(names[i]);
                }
            }
        }

        return outNames;
    }

    @Override
    public void setAttribute(String name, String value) throws QbException {
        if (context != null && context.getSession() != null) {
            context.getSession().set(name.toLowerCase(), value);
        } else {
            throw new QbException("rsb:session", "An http session is not associated with the current request.");
        }
    }
}
