package IxveZo;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * What a cookie's attributes decide: whether it goes with a request (RFC 6265 5.1.3 domain,
 * 5.1.4 path, 5.4 secure) and whether it has expired.
 */
abstract class BaseCookie implements Cloneable {
	public abstract String getDomain();

	public abstract String getPath();

	public abstract String getExpires();

	public abstract boolean isSecure();

	/** Whether the cookie goes with a request to host and path, over a secure channel or not. */
	public boolean matches(String host, String path, boolean secureChannel) {
		if (isSecure() && !secureChannel) return false;
		host = host.toLowerCase(Locale.ROOT);
		String domain = getDomain().toLowerCase(Locale.ROOT);
		if (domain.startsWith(".")) domain = domain.substring(1);
		boolean address = host.matches("[0-9.]+") || host.indexOf(':') >= 0;
		if (domain.length() > 0 && !host.equals(domain) && (address || !host.endsWith("." + domain))) return false;
		String cookiePath = getPath().startsWith("/") ? getPath() : "/";
		if (path == null || !path.startsWith("/")) path = "/";
		return path.equals(cookiePath) || path.startsWith(cookiePath)
				&& (cookiePath.endsWith("/") || path.charAt(cookiePath.length()) == '/');
	}

	/** Whether the Expires date (RFC 1123, or with dashes as Netscape wrote it) is not after now; a session cookie never expires. */
	public boolean isExpired(long nowMillis) {
		String expires = getExpires();
		if (expires == null || expires.isEmpty()) return false;
		try {
			return ZonedDateTime.parse(expires.replace('-', ' '), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() <= nowMillis;
		} catch (DateTimeParseException e) {
			return false;
		}
	}
}
