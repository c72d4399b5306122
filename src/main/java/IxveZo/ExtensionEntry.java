package IxveZo;

import java.lang.reflect.Method;

/**
 * A registered extension: the class to make an instance of, or a target and method to call.
 */
public class ExtensionEntry {
	public String name;
	public int type;
	public Class extensionClass;
	public Object target;
	public Method method;

	public ExtensionEntry(String name, int type, Class extensionClass) {
		this.name = name;
		this.type = type;
		this.extensionClass = extensionClass;
	}

	/** The public method of the extension class with this name (any case) that takes these arguments. */
	public Method findMethod(String methodName, String[] args) {
		if (extensionClass == null) return null;
		for (Method m : extensionClass.getMethods()) {
			if (!m.getName().equalsIgnoreCase(methodName)) continue;
			Class[] p = m.getParameterTypes();
			if (p.length == 1 && p[0] == String[].class) return m;
			if (args != null && p.length == args.length) return m;
		}
		return null;
	}
}
