/*
 * Formatter that takes a substring counted from the right end of the value. index skips that many
 * characters at the end, and length, when given, limits how many characters are kept to the left
 * of that point.
 */
package IxveZo;

public class SubstringFunction extends AttributeFormatterBase implements Formatter {

  public String getDescription() {
    return "<rsb:info title='[rss:attr | substring(index[, length])]' desc='Returns a substring of the attribute value; starts at the index specified by the parameter and counts to the right.'><ns prefix=String         name=http://www.formatters.example/formatters/string /><input name='index' desc='The index at which the substring starts from the right.' required='true' /><input name='length' desc='The length of characters from start index. The substring to the end is returned if length is not specified.'/><output desc='The substring.'/></rsb:info>";
  }

  @Override
  public String evaluate(String inputValue, String[] parameters) throws QbException {

    if (parameters.length < 1) {
      throw new QbException (StringUtil.nameOf(this), "You must set one parameter.");
    }
    int index = StringUtil.toInt(parameters[0], 0);
    // -1 marks "no length"; a negative length given as a parameter behaves the same way.
    int length = -1;
    if (parameters.length > 1) {
      length = StringUtil.toInt(parameters[1], -1);
    }

    // A null input, a negative index, or an index at or past the length returns the input
    // unchanged.
    if( inputValue != null && index >= 0 && inputValue.length() > index) {
      if(length < 0) {
        // e.g. "abcdef" with index 2 and no length keeps "abcd".
        inputValue = inputValue.substring(0, inputValue.length() - index);
      } else {
        // endIndex counts from the right end. e.g. "abcdef" with index 1 and length 2 gives
        // endIndex 3, then substring(3, 5) = "de".
        int endIndex = Math.min(inputValue.length(), index + length);
        inputValue = inputValue.substring(inputValue.length() - endIndex, inputValue.length() - index);
      }
    }
    return inputValue;
  }

}
