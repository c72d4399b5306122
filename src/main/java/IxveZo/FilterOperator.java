/*
 * Enumerates six filter operators, with a copied-array accessor and an exact-name lookup.
 */
package IxveZo;

public enum FilterOperator {
	Unknown,
	Not,
	And,
	Or,
	OpenParens,
	CloseParens;

	public static final FilterOperator[] copyValues() {
		return (FilterOperator[]) values().clone();
	}

	public static FilterOperator fromName(String name) {
		return Enum.valueOf(FilterOperator.class, name);
	}
}
