package IxveZo;

/**
 * The length formatter ([attr | length()]): the number of characters of the value.
 */
class StringFunctions extends FormatterBase {
	public String getInfo() {
		return "<rsb:info title='[rss:attr | length()]' desc='Returns the number of characters of the attribute value.'><output desc='The length.'/></rsb:info>";
	}

	@Override
	public String evaluate(String value, String[] params) {
		return value == null ? null : String.valueOf(value.length());
	}
}
