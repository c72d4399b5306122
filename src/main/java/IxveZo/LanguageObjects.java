package IxveZo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The "language.service" the SQL layer hands to the DESKTOP* operations: named objects
 * ("_query", the statement with its QB* attributes, and "_connection", the connection's
 * properties), the connection's temporary tables, and the lines an operation writes back.
 */
class LanguageObjects implements ServiceRegistry {
	private final Map<String, ParamMap> objects = new Hashtable<String, ParamMap>();
	private final Map<String, List<ParamMap>> tempTables;
	private final List<String> lines = new ArrayList<String>();

	public LanguageObjects(ParamMap query, ParamMap connection, Map<String, List<ParamMap>> tempTables) {
		objects.put("_query", query);
		objects.put("_connection", connection);
		this.tempTables = tempTables;
	}

	public void writeLine(String line) throws IOException {
		lines.add(line);
	}

	public void setAttribute(String objectName, String attribute, String value) throws QbException {
		object(objectName).put(attribute, value);
	}

	/** The values of the named attributes of an object, joined by commas, when its values match. */
	public String findValues(String objectName, String[] names, String[] values) throws QbException {
		ParamMap o = object(objectName);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if (values != null && i < values.length && values[i] != null && !values[i].equals(o.get(names[i]))) return null;
			b.append(i > 0 ? "," : "").append(StringUtil.asString(o.get(names[i])));
		}
		return b.toString();
	}

	/** The fields of an object whose attributes include every attribute of the given item. */
	public String findByObject(String objectName, ParamMap match, String[] fields) throws QbException {
		ParamMap o = object(objectName);
		for (String n : match.getNames()) if (!StringUtil.equalsIgnoreCase(o.get(n), match.get(n))) return null;
		return findValues(objectName, fields, null);
	}

	/** The fields of an object whose "name" is the given name. */
	public String findByName(String objectName, String name, String[] fields) throws QbException {
		return StringUtil.equalsIgnoreCase(object(objectName).get("name"), name) ? findValues(objectName, fields, null) : null;
	}

	public ParamMap getObject(String name) throws QbException {
		return objects.get(name);
	}

	public void putObject(String name, ParamMap object) throws QbException {
		objects.put(name, object);
	}

	private ParamMap object(String name) throws QbException {
		ParamMap o = objects.get(name);
		if (o == null) throw new QbException("rsb:object", Messages.format("The object '{0}' does not exist.", name));
		return o;
	}

	public List<ParamMap> getTempTable(String name) {
		return tempTables.get(name.toLowerCase());
	}

	public void dropTempTable(String name) {
		tempTables.remove(name.toLowerCase());
	}
}
