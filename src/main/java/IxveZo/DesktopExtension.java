package IxveZo;

import java.util.Map;

/**
 * The ADO operations of DesktopOperationRegistry.OPERATIONS as extensions of the operation type.
 */
public class DesktopExtension implements ExtensionRegistry.Group {
	public ExtensionEntry lookup(String name, int type) {
		if (type != ExtensionLoader.OPERATION_TYPE) return null;
		for (Map.Entry<String, Class> e : DesktopOperationRegistry.OPERATIONS.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) return new ExtensionEntry(e.getKey(), type, e.getValue());
		}
		return null;
	}
}
