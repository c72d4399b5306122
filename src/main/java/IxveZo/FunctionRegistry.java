package IxveZo;

import java.util.Hashtable;

/**
 * The SQL functions the provider declares (COUNT), by name without regard to case.
 */
public class FunctionRegistry {
	private static final Hashtable<String, FunctionInfo> FUNCTIONS = new Hashtable<String, FunctionInfo>();

	public static void register(FunctionInfo info) {
		FUNCTIONS.put(info.name.toLowerCase(), info);
	}

	public static FunctionInfo lookup(String name) {
		return FUNCTIONS.get(name.toLowerCase());
	}
}
