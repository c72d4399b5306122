package IxveZo;

/**
 * A "column = value" found in a WHERE: the value, or the parameter name when it is a parameter.
 */
class ColumnCondition {
	public String value;
	private boolean parameter;

	public ColumnCondition(String value, boolean parameter) {
		this.value = value;
		this.parameter = parameter;
	}

	public boolean isParameter() {
		return parameter;
	}
}
