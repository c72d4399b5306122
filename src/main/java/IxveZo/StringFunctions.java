package IxveZo;

/**
 * The length formatter ([attr | length()]): the number of characters of the value.
 */
class StringFunctions extends FormatterBase {
	@Override
	public String evaluate(String value, String[] params) {
		return value == null ? null : String.valueOf(value.length());
	}
}
