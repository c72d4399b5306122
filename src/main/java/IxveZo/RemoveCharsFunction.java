/*
 * Formatter that deletes a run of characters from the text. The run starts at index parameters[0]
 * and spans parameters[1] characters, or reaches the end when no count is given. Out-of-range
 * values are clamped or leave the text unchanged.
 */
package IxveZo;

public class RemoveCharsFunction extends AttributeFormatterBase implements Formatter {

	  public String getDescription() {
	    return "<rsb:info title='[rss:attr | remove(index[, count])]' desc='Deletes the characters from the attribute value; begins at the index specified by the first parameter.'><ns prefix=String         name=http://www.formatters.example/formatters/string /><input name='index' desc='The position to begin deleting the characters .' required='true' /><input name='count' desc='The number of characters to delete. If not provided all characters starting from specified index will be deleted.'  /><output desc='The string that represents the attribute value after the specified number of characters has been deleted.'/></rsb:info>";
	  }

	  @Override
	  public String evaluate(String text, String[] parameters) throws QbException {
	    if (parameters.length < 1) {
	      throw new  QbException(StringUtil.nameOf(this), "You must set at least one parameter.");
	    }

	    // This check comes after the parameter count, so an empty parameter array throws even when
	    // the text is empty.
	    if (StringUtil.isNullOrEmpty(text)) {
	      return "";
	    }

	    // A negative index is raised to 0.
	    int from = Math.max(StringUtil.toInt(parameters[0], 0), 0);
	    // e.g. "hello" with an index of 5 or more is returned unchanged.
	    if (from >= text.length()) {
	      return text;
	    }

	    // With no count, length becomes the whole text length, which removes everything from from
	    // to the end.
	    int length = parameters.length > 1 ? StringUtil.toInt(parameters[1], text.length()) : text.length();
	    // A zero or negative count leaves the text unchanged.
	    if (length <= 0) {
	      return text;
	    }

	    // Math.min clamps the end, so an oversized count just removes to the end. e.g. "hello"
	    // with index 1 and count 2 gives "h" + "lo" = "hlo".
	    return text.substring(0, from) + text.substring(Math.min(text.length(), from + length), text.length());
	  }
	  
}
