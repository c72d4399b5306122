package IxveZo;

/**
 * The CookieCache of the HTTP exchange that the current thread serves.
 */
final class CacheFactory {
	private static final ThreadLocal<CookieCache> CURRENT = new ThreadLocal<>();

	private CacheFactory() {
	}

	/** Binds the exchange to the current thread; null unbinds it. */
	static void bind(CookieCache cache) {
		if (cache == null) CURRENT.remove();
		else CURRENT.set(cache);
	}

	static CookieCache getCache() {
		return CURRENT.get();
	}

	static CookieCache current() {
		return getCache();
	}
}
