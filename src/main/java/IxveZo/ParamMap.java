package IxveZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An item: an ordered map of names to one or more values, matched without regard to case.
 * Setting "name#" appends the next value of "name"; "name#n" sets its n-th value. A name without a
 * prefix also finds a prefixed one ("id" finds "qb:id"). The other names of the item (ResultRow,
 * DataRecord, MetadataRow, QbResultRow) are subclasses; items are made as QbResultRow.
 */
public class ParamMap {
	private final Map<String, String> names = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	protected ParamMap() {
	}

	/** A new, empty item. */
	public static ParamMap create() {
		return new QbResultRow();
	}

	private List<String> list(String name) {
		if (name == null) return null;
		List<String> v = values.get(name.toLowerCase());
		if (v == null && name.indexOf(':') < 0) {
			for (String key : values.keySet()) {
				if (key.endsWith(":" + name.toLowerCase())) return values.get(key);
			}
		}
		return v;
	}

	private List<String> listFor(String name) {
		String key = name.toLowerCase();
		if (!values.containsKey(key)) {
			names.put(key, name);
			values.put(key, new ArrayList<String>());
		}
		return values.get(key);
	}

	/** The first value of the name, or null. */
	public String get(String name) {
		List<String> v = list(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public String getValue(String name) {
		return get(name);
	}

	public String getAttribute(String name) {
		return get(name);
	}

	/** The first value, or "" when there is none. */
	public String getString(String name) throws QbException {
		String v = get(name);
		return v == null ? "" : v;
	}

	/** The index-th value (from 1), or null. */
	public String getValue(String name, int index) {
		List<String> v = list(name);
		return v == null || index < 1 || index > v.size() ? null : v.get(index - 1);
	}

	/** The index-th value (from 0), or null. */
	public String getAt(String name, int index) {
		return getValue(name, index + 1);
	}

	public int getCount(String name) {
		List<String> v = list(name);
		return v == null ? 0 : v.size();
	}

	public int countOf(String name) { return getCount(name); }
	public int countValues(String name) { return getCount(name); }
	public int getValueCount(String name) { return getCount(name); }
	public int getIndexCount(String name) { return getCount(name); }
	public int getArraySize(String name) { return getCount(name); }

	/** Sets the name ("name#" appends, "name#n" sets the n-th value). */
	public void put(String name, String value) {
		int hash = name.lastIndexOf('#');
		if (hash == name.length() - 1 && hash > 0) {
			listFor(name.substring(0, hash)).add(value);
		} else if (hash > 0 && name.substring(hash + 1).matches("\\d+")) {
			setIndexed(name.substring(0, hash), value, Integer.parseInt(name.substring(hash + 1)) - 1);
		} else {
			List<String> v = listFor(name);
			v.clear();
			v.add(value);
		}
	}

	public void set(String name, String value) {
		put(name, value);
	}

	/** Sets the index-th value (from 0), filling the gap with "". */
	public void setIndexed(String name, String value, int index) {
		List<String> v = listFor(name);
		while (v.size() <= index) v.add("");
		v.set(index, value);
	}

	public void remove(String name) {
		values.remove(name.toLowerCase());
		names.remove(name.toLowerCase());
	}

	public void clear() {
		values.clear();
		names.clear();
	}

	/** The names in the order they were first set. */
	public String[] getNames() {
		return names.values().toArray(new String[0]);
	}

	/** The names that match a pattern with * wildcards ("qb:*"). */
	public String[] findNames(String pattern) {
		String re = ("\\Q" + pattern.toLowerCase() + "\\E").replace("*", "\\E.*\\Q");
		List<String> found = new ArrayList<String>();
		for (Map.Entry<String, String> e : names.entrySet()) {
			if (e.getKey().matches(re)) found.add(e.getValue());
		}
		return found.toArray(new String[0]);
	}

	public String[] findKeys(String pattern) { return findNames(pattern); }
	public String[] columns(String pattern) { return findNames(pattern); }
	public String[] find(String pattern) { return findNames(pattern); }

	public Vector getKeys(String pattern) {
		Vector v = new Vector();
		for (String n : findNames(pattern)) v.add(n);
		return v;
	}

	/** Copies every value of the other item into this one. */
	public void copyFrom(ParamMap other) {
		for (String n : other.getNames()) {
			List<String> v = listFor(n);
			v.clear();
			v.addAll(other.values.get(n.toLowerCase()));
		}
	}

	public ParamMap toParams() {
		return this;
	}

	public String toString() {
		StringBuilder b = new StringBuilder();
		for (String key : values.keySet()) b.append(names.get(key)).append('=').append(values.get(key)).append(' ');
		return b.toString().trim();
	}
}
