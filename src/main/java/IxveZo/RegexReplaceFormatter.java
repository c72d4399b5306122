/*
 * Formats a value by replacing regular-expression matches with replacement text, starting at a
 * given character index. The text before the index is kept as it is.
 */
package IxveZo;

public class RegexReplaceFormatter extends MacEngineFormatterBase implements Formatter
{
  public String describe()
  {
    return "<rsb:info"
        + " title='[rss:attr | regexreplace(search, replacewith[, startat])]'"
        + " desc='Replaces all occurences of the regular expression pattern found in the attribute value with replacewith.'>"
        + "<ns prefix=String         name=http://www.fabrikam.example/formatters/string />"
        + "<input name='search'        desc='The regular expression to search with.'   required=true />"
        + "<input name='replacewith'   desc='The text to replace the match with.'      required=true />"
        + "<input name='startat'       desc='The character index at which to start replacement.' default='0' />"
        + "<output                     desc='The regex replaced string.'/>" + "</rsb:info>";
  }
  
  public String format(String value, String[] args) throws QbException
  {
    // The pattern and the replacement are required. A null or empty value is returned unchanged.
    if (args.length < 2)
      throw new QbException(StringUtil.nameOf(this),
          "You must provide both the search string and the replacement text to regexreplace.");
    if (StringUtil.isEmpty(value))
      return value;
    int startat = 0;
    if (args.length > 2)
      startat = StringUtil.toInt(args[2], 0);
    // startat is clamped to the value's bounds, and an unparsable startat becomes 0.
    startat = Math.max(0, Math.min(startat, value.length()));

    // An empty pattern returns the replacement text itself instead of the changed value.
    if ("".equals(args[0]))
      return args[1];

    String head = value.substring(0, startat);
    // Example: value "a-b-c" with "-", "+" and startat 2 keeps "a-" and changes "b-c" to "b+c",
    // giving "a-b+c". In replaceAll, "$" and "\" in the replacement are special.
    String tail = value.substring(startat).replaceAll(args[0], args[1]);

    return head + tail;
  }
}
