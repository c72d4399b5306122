/*
 * Walks a WHERE tree depth-first, left side before right, and returns the first equality on the
 * column.
 */
package IxveZo;

/**
 * Looks up the "column = value" comparisons of a WHERE condition that do not sit under an OR.
 */
class QueryFilters {
	public static ColumnCondition findCondition(Condition where, String column) {
		if (where instanceof LogicalCondition) {
			LogicalCondition lc = (LogicalCondition) where;
			// An OR gives up on both sides, so in "a = 1 OR b = 2" no value is found for a.
			if (lc.operator == FilterOperator.Or) return null;
			ColumnCondition found = findCondition(lc.left, column);
			return found != null ? found : findCondition(lc.right, column);
		}
		if (where instanceof Comparison) {
			Comparison c = (Comparison) where;
			if (c.operator.equals("=") && c.value != null && c.column.name.equalsIgnoreCase(column)) {
				return new ColumnCondition(c.value.text, c.value.isParameter());
			}
		}
		return null;
	}

	public static String findValue(Condition where, String column, String defaultValue) {
		ColumnCondition found = findCondition(where, column);
		// A parameter such as "@id" has no value here, so it falls back to the default just as a
		// missing comparison does.
		return found == null || found.isParameter() ? defaultValue : found.value;
	}
}
