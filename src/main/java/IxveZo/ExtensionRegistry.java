package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The extensions that can be loaded by name (operations, formatters, functions): single entries,
 * and groups such as DesktopExtension that answer for several names. Names match without regard
 * to case.
 */
public class ExtensionRegistry {
	/** Extensions that answer for several names, asked at lookup time. */
	public interface Group {
		ExtensionEntry lookup(String name, int type);
	}

	private static final ExtensionRegistry DEFAULT = new ExtensionRegistry();
	private final List<Object> extensions = new ArrayList<Object>();

	public static ExtensionRegistry getDefault() {
		return DEFAULT;
	}

	/** Registers an ExtensionEntry or a Group. */
	public static void register(Object extension) {
		synchronized (DEFAULT) {
			DEFAULT.extensions.add(extension);
		}
	}

	/** The entry of that name and type, or null. */
	public synchronized ExtensionEntry lookup(String name, int type) {
		for (Object e : extensions) {
			if (e instanceof ExtensionEntry) {
				ExtensionEntry entry = (ExtensionEntry) e;
				if (entry.type == type && entry.name.equalsIgnoreCase(name)) return entry;
			} else if (e instanceof Group) {
				ExtensionEntry entry = ((Group) e).lookup(name, type);
				if (entry != null) return entry;
			}
		}
		return null;
	}
}
