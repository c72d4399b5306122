/*
 * Holds one cookie's name, value and attributes, built either from a Set-Cookie header by parse or
 * directly by the constructors. Equality and hashing rest on the name, and against another Cookie
 * also on domain and path, so the value does not decide equality.
 */
package IxveZo;

import java.util.Vector;

public class Cookie extends BaseCookie {
    private String name;
    private String value;
    private String expires;
    private String domain;
    private String path;
    private boolean secure;
    private boolean session;

    /**
     * The first name/value pair of the header becomes the cookie's name and value, expires, domain
     * and path are looked up by attribute name, and secure is read as a flag. Returns null when
     * the header yields no pairs, and parsed cookies are always marked non-session.
     */
    public static Cookie parse(String setCookieHeader) {
        Vector vector = NameValue.parseHeader(setCookieHeader);
        if (vector.size() <= 0) {
            return null;
        }
        NameValue nameValue = (NameValue) vector.elementAt(0);
        String name = nameValue.getName();
        String value = nameValue.getValue();
        String expires = NameValue.getParam(vector, "expires");
        String domain = NameValue.getParam(vector, "domain");
        String path = NameValue.getParam(vector, "path");
        boolean secure = NameValue.hasFlag(vector, "secure");
        return new Cookie(name, value, expires, domain, path, secure, false);
    }

    /**
     * The shorter constructors fill the omitted fields with empty strings and mark the cookie as a
     * session cookie.
     */
    public Cookie() {
        this("", "", "", "", "", false, true);
    }

    public Cookie(String name, String value) {
        this(name, value, "", "", "", false, true);
    }

    public Cookie(String name, String value, String expires, String domain, String path, boolean secure, boolean session) {
        this.name = name;
        this.value = value;
        this.expires = expires;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.session = session;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String getExpires() {
        return this.expires;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSession() {
        return this.session;
    }

    /**
     * A String matches on the name alone; another Cookie must match on name, domain and path, so
     * two cookies with different values still compare equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof String) {
            return this.name.equals(obj);
        }
        if (obj instanceof Cookie) {
            Cookie cookie = (Cookie) obj;
            return this.name.equals(cookie.name) && this.domain.equals(cookie.domain) && this.path.equals(cookie.path);
        }
        return super.equals(obj);
    }

    /**
     * Uses only the name, which stays consistent with equals because cookies that are equal always
     * share a name.
     */
    public int hashCode() {
        return this.name.hashCode();
    }

    public String toString() {
        return this.name + "=" + this.value;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
