package IxveZo;

/**
 * The errors of queries on the provider's own tables, with their codes.
 */
class QueryErrors {
	static QbException create(int code, String message) {
		return new QbException(String.valueOf(code), message);
	}
}
