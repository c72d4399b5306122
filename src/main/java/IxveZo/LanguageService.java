package IxveZo;

/**
 * The SQL layer's "language.service" object under the name EntitySearchAction uses.
 */
public interface LanguageService extends ConnectionOps {
	default ParamMap getQuery(String name) throws QbException {
		return getObject(name);
	}
}
