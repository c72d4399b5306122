package IxveZo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A table SQL clients see (from tables.conf beside this class): the inputs its DESKTOP*
 * operations run with (entityname, objecttype, linekey, ...) and its columns. The columns are the
 * outputs that the rsb:info of the table's search operation lists (a line-item table's line
 * columns are its "name#" outputs that begin with the prefix of its line); the inputs of its add operation are the writable ones; the
 * [types] section gives column types by name (string otherwise).
 */
class TableSchema {
	private static final Pattern OUTPUT = Pattern.compile("<output\\s+name=['\"]?([^'\"\\s>]+)");
	private static final Pattern INPUT = Pattern.compile("<input\\s+name=['\"]?([^'\"\\s>]+)");
	private static Map<String, TableSchema> tables;
	private static Map<String, String> types;

	public final String name;
	/** The inputs of the table's DESKTOP* operations. */
	public final ParamMap inputs = ParamMap.create();
	private final Map<String, String> directives = new LinkedHashMap<String, String>();
	private List<Column> columns;

	/** One column: its name, type (string, int, double, decimal, date, datetime, boolean) and flags. */
	static class Column {
		public String name;
		public String type;
		public boolean readOnly;
		public boolean list;

		Column(String name, String type, boolean readOnly, boolean list) {
			this.name = name;
			this.type = type;
			this.readOnly = readOnly;
			this.list = list;
		}
	}

	private TableSchema(String name) {
		this.name = name;
	}

	/** Every table, in the order of tables.conf. */
	public static synchronized List<TableSchema> all() {
		if (tables == null) load();
		return new ArrayList<TableSchema>(tables.values());
	}

	/** The table of that name (any case), or null. */
	public static TableSchema find(String name) {
		for (TableSchema t : all()) if (t.name.equalsIgnoreCase(name)) return t;
		return null;
	}

	/** Adds the tables of a block of tables.conf text while the server runs (a report table); they replace those of the same names. */
	public static synchronized void define(String text) {
		if (tables == null) load();
		try {
			read(new BufferedReader(new StringReader(text)));
		} catch (IOException e) {
			throw new DataException(e, 500, DataException.describe(e));
		}
	}

	/** A table that is not in the schema (a metadata table), with its columns. */
	static TableSchema system(String name, List<Column> columns) {
		TableSchema t = new TableSchema(name);
		t.inputs.put("objecttype", "System");
		t.columns = columns;
		return t;
	}

	/** Reads tables.conf again (FLUSH). */
	public static synchronized void reload() {
		tables = null;
	}

	private static void load() {
		tables = new LinkedHashMap<String, TableSchema>();
		types = new LinkedHashMap<String, String>();
		try (InputStream in = TableSchema.class.getResourceAsStream("tables.conf")) {
			read(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new DataException(e, 500, Messages.format("The table schema cannot be read: {0}", DataException.describe(e)));
		}
	}

	private static void read(BufferedReader r) throws IOException {
			TableSchema current = null;
			boolean inTypes = false;
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				if (line.startsWith("[")) {
					String section = line.substring(1, line.indexOf(']'));
					inTypes = section.equals("types");
					if (!inTypes) {
						current = new TableSchema(section);
						tables.put(section.toLowerCase(), current);
					}
					continue;
				}
				int eq = line.indexOf('=');
				String key = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				if (inTypes) {
					for (String n : value.split("\\s*,\\s*")) types.put(n.toLowerCase(), key);
				} else if (key.startsWith("@")) {
					current.directives.put(key.substring(1), value);
				} else {
					current.inputs.put(key, value);
				}
			}
	}

	/** A schema directive (columns, writable, extra). */
	public String directive(String key) {
		return directives.get(key);
	}

	public String getType() {
		return inputs.get("objecttype");
	}

	/** A report table: its rows are a report's (DESKTOPEXECUTEREPORT). */
	public boolean isReport() {
		return "Report".equalsIgnoreCase(getType());
	}

	public boolean isLineItem() {
		return "LineItem".equalsIgnoreCase(getType());
	}

	/** The columns, read from the operations' rsb:info the first time. */
	public synchronized List<Column> getColumns() throws QbException {
		if (columns != null) return columns;
		List<Column> list = new ArrayList<Column>();
		List<String> writable = new ArrayList<String>();
		String add = directive("writable");
		if (add != null) {
			Matcher m = INPUT.matcher(Helper.lookup(add).getInfo());
			while (m.find()) writable.add(m.group(1).replace("#", "").toLowerCase());
		}
		String[] source = directive("columns") == null ? null : directive("columns").split("\\s+");
		boolean lines = source != null && source.length > 1 && source[1].equals("lines");
		String linePrefix = lines && source.length > 2 ? source[2].toLowerCase() : "";
		Matcher m = OUTPUT.matcher(source == null ? "" : Helper.lookup(source[0]).getInfo());
		boolean customFields = false;
		while (m.find()) {
			String out = m.group(1);
			boolean isList = out.endsWith("#");
			String n = out.replace("#", "");
			if (n.startsWith("customfield_")) {
				customFields = true;
				continue;
			}
			if (n.endsWith("*") || find(list, n) != null || (isList && !(lines && n.toLowerCase().startsWith(linePrefix)))) continue;
			list.add(new Column(n, typeOf(n), !writable.contains(n.toLowerCase()), isList));
		}
		String extra = directive("extra");
		if (extra != null) {
			for (String n : extra.split("\\s*,\\s*")) {
				String[] typed = n.split(":"); // name:type gives the type
				list.add(new Column(typed[0], typed.length > 1 ? typed[1] : typeOf(n), isReport(), false));
			}
		}
		if (customFields) list.add(new Column("customfields", "string", false, false));
		String readOnly = directive("readonly");
		if (readOnly != null) for (String n : readOnly.split("\\s*,\\s*")) if (find(list, n) != null) find(list, n).readOnly = true;
		columns = list;
		return columns;
	}

	static String typeOf(String column) {
		if (types == null) all();
		String t = types.get(column.toLowerCase());
		return t == null ? "string" : t;
	}

	/** The column of that name (any case), or null. */
	public Column getColumn(String column) throws QbException {
		return find(getColumns(), column);
	}

	private static Column find(List<Column> list, String column) {
		for (Column c : list) if (c.name.equalsIgnoreCase(column)) return c;
		return null;
	}
}
