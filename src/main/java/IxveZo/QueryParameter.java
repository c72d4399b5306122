package IxveZo;

/**
 * A named value that a statement refers to as a parameter (@name).
 */
class QueryParameter {
	public String name;
	public Object value;

	public QueryParameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
