package IxveZo;

/**
 * The context a script or an extension runs in: the registry its extensions are found in.
 */
public class ConnectionContext {
	public ExtensionRegistry getExtensionRegistry() {
		return ExtensionRegistry.getDefault();
	}
}
