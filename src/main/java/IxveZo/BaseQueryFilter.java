package IxveZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the filters that turn a statement into attributes of the "_query" object: the
 * names it answers for, and their values for a statement.
 */
public class BaseQueryFilter {
	/** The attribute names the filter answers for (the subclasses add theirs). */
	public List<String> getCriteriaColumns() {
		// A new list on each call, so a subclass may add its own names to it.
		return new ArrayList<String>();
	}

	/** The value of an attribute for the statement; "" when the filter has none. */
	public String getQueryParameter(String columnName, QueryContext ctx) throws QbException {
		// Empty, never null, for an attribute the filter does not answer for.
		return "";
	}
}
