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
	private final QueryContext validation;
	private final List<String> criteria;
	private final Map<String, String> computed = new HashMap<String, String>();

	/**
	 * @param context     the statement as QuickBooks may filter it (its WHERE without what is under an OR)
	 * @param validation  the whole statement, whose every criteria column QBValidateQuery checks
	 */
	public QueryObject(BaseQueryFilter filter, QueryContext context, QueryContext validation) {
		this.filter = filter;
		this.context = context;
		this.validation = validation;
		this.criteria = filter.getCriteriaColumns();
	}

	@Override
	public String get(String name) {
		for (String c : criteria) {
			if (c.equalsIgnoreCase(name)) {
				String key = c.toLowerCase();
				if (!computed.containsKey(key)) {
					try {
						computed.put(key, filter.getQueryParameter(c, key.equals("qbvalidatequery") ? validation : context));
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
