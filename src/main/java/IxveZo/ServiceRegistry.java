package IxveZo;

/**
 * The SQL layer's "language.service" object under the name AbstractQbOperation uses.
 */
public interface ServiceRegistry extends LanguageService {
	default ParamMap get(String name) throws QbException {
		return getObject(name);
	}
}
