package IxveZo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "_query" object of a statement: its table and temp table, and the QB* attributes
 * (QBSelectedColumns, QBName, QBStartModifiedDate, ...) that the query filter works out from the
 * statement when an operation reads them. A filter's error comes out as a QbRuntimeException.
 */
class QueryObject extends QbResultRow {
	private final BaseQueryFilter filter;
	private final QueryContext context;
	private final List<String> criteria;
	private final Map<String, String> computed = new HashMap<String, String>();

	public QueryObject(BaseQueryFilter filter, QueryContext context) {
		this.filter = filter;
		this.context = context;
		this.criteria = filter.getCriteriaColumns();
	}

	@Override
	public String get(String name) {
		for (String c : criteria) {
			if (c.equalsIgnoreCase(name)) {
				String key = c.toLowerCase();
				if (!computed.containsKey(key)) {
					try {
						computed.put(key, filter.getQueryParameter(c, context));
					} catch (QbException e) {
						throw new QbRuntimeException(e);
					}
				}
				return computed.get(key);
			}
		}
		return super.get(name);
	}
}
