/*
 * Collects provider settings in insertion order, each keyed by the text before its first '='.
 */
package IxveZo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provider settings given as "name=value".
 */
public class SettingsList {
	private final Map<String, String> settings = new LinkedHashMap<String, String>();

	public void add(String setting) {
		int eq = setting.indexOf('=');
		// Text without '=' is a name with an empty value. "a=b=c" gives name a and value "b=c". A
		// repeated name replaces the value but keeps its first position.
		settings.put(eq < 0 ? setting : setting.substring(0, eq), eq < 0 ? "" : setting.substring(eq + 1));
	}
}
