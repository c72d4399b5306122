/*
 * Formats a value by splitting it on a delimiter and returning one token picked by a 1-based
 * index.
 */
package IxveZo;

public class SplitTokenFormatter
  extends FormatterBase
  implements Formatter
{
  public String getInfo()
  {
    return "<rsb:info title='[rss:attr | rspit(delimiter, index)]' desc='Splits the string represented by the attribute value into tokens delimited with the first parameter and returns the token at the index specified by the second parameter; counts from the right.'><ns prefix=String         name=http://www.vendor.example/formatters/string /><input name='delimiter' desc='The string used as a separator for splitting the string into tokens.' required='true' /><input name='index' desc='The index of the token requested where the first token is at index 1.' required='true' /><output desc='The requested token.'/></rsb:info>";
  }
  
  @Override
  public String evaluate(String value, String[] parameters)
    throws QbException
  {
    if (parameters.length < 2) {
      throw new QbException(StringUtil.getTypeName(this), "You must set two paramters.");
    }
    // An index of 0 or an empty value yields an empty string before any split.
    int index = StringUtil.toInt(parameters[1], 1);
    if ((index == 0) || (StringUtil.isNullOrEmpty(value))) {
      return "";
    }
    String delimiter = parameters[0];
    // An empty delimiter means a single space.
    if (StringUtil.isNullOrEmpty(delimiter)) {
      delimiter = " ";
    }
    String[] tokens = StringUtil.split(value, false, delimiter);
    
    int count = tokens.length;
    // Positive indexes count from the right; negative ones from the left
    if ((index >= 1) && (index <= count))
    {
      index = count - index;
    }
    else
    {
      if ((index < 0) && (count + index >= 0)) {
        index = -1 - index;
      } else {
        return "";
      }
    }
    return tokens[index];
  }
}
