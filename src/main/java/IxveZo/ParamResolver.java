package IxveZo;

import java.util.List;

/**
 * Finds a parameter by name ("@x" and "x" are the same name, case-insensitively).
 */
class ParamResolver {
	public static QueryParameter resolve(List<QueryParameter> params, String name) {
		if (params == null || name == null) return null;
		String key = name.startsWith("@") ? name.substring(1) : name;
		for (QueryParameter p : params) {
			String pn = p.name.startsWith("@") ? p.name.substring(1) : p.name;
			if (pn.equalsIgnoreCase(key)) return p;
		}
		return null;
	}
}
