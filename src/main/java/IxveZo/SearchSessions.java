package IxveZo;

import java.util.HashMap;

/**
 * The search components kept open between the pages of a search, by connectionguid (a search
 * without one is kept under null until the next). Each kept one is also registered in the
 * ConnectionPool, so that closing its connection id there closes it and drops it here.
 */
class SearchSessions extends HashMap<Object, Object> {
	@Override
	public synchronized Object put(Object key, Object value) {
		if (key != null && value instanceof AutoCloseable) ConnectionPool.register(key.toString(), (AutoCloseable) value);
		if (value instanceof QbSession) ((QbSession) value).keptIn(this, key);
		return super.put(key, value);
	}

	@Override
	public synchronized Object remove(Object key) {
		if (key != null) ConnectionPool.remove(key.toString());
		return super.remove(key);
	}

	@Override
	public synchronized Object get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}
}
