package IxveZo;

/**
 * A provider loaded by class name (a subclass of CryptoProvider with a public no-argument
 * constructor); it hands every request to that provider.
 */
class CustomCryptoProvider extends CryptoProvider {
	private final CryptoProvider provider;

	CustomCryptoProvider(String className) throws Exception {
		provider = (CryptoProvider) instantiate(Class.forName(className));
	}

	public String getName() {
		return provider.getName();
	}

	public CryptoPrimitive createPrimitive(String name) {
		return provider.createPrimitive(name);
	}

	public CryptoTransform createTransform(String name) {
		return provider.createTransform(name);
	}

	public CryptoService createService(String name) {
		return provider.createService(name);
	}

	public CryptoEngine createEngine(String name) {
		return provider.createEngine(name);
	}
}
