/*
 * Formatter that tests whether an attribute value contains a substring and returns caller-chosen
 * strings for the two outcomes. getDescription builds the XML help text for its three inputs, and
 * evaluate does the test.
 */
package IxveZo;

public class ContainsFormatter extends AttributeFormatter implements Formatter
{

   public String getDescription()
   {
      StringBuffer sb = new StringBuffer();

      sb.append("<rsb:info title='[rss:attr | ");
      sb.append(StringUtil.getName(this));
      sb.append("(value[, ifcontains][, ifnotcontains])]' desc='Returns true(or ifcontains) if the attribute value contains the parameter value, false(or ifnotcontains) otherwise.'>");

      sb.append("<ns prefix=String         name=http://www.vendor.example/formatters/string />");

      sb.append("<input name='value' desc='The string to find from the attribute value.' required='true' />");
      sb.append("<input name='ifcontains'    desc='The value returned if the attribute value contains the parameter value.' default='true'  />");
      sb.append("<input name='ifnotcontains' desc='The value returned if the attribute value does not contains the parameter value.' default='false' />");

      sb.append("<output desc='The string true/false or ifcontains/ifnotcontains as described.'/>");

      sb.append("</rsb:info>");
      return sb.toString();
   }

   ///////////////////////////////////////////////////////////////////////////////////////////////
   // Apply the formatter                                                                       //
   ///////////////////////////////////////////////////////////////////////////////////////////////
   @Override
   public String evaluate(String attribute, String[] Params) throws QbException
   {
      // These defaults apply when the optional second and third parameters are omitted.
      String ifcontains = "true";
      String ifnotcontains = "false";

      // The search string is required. A second parameter replaces the match result, a third
      // replaces the no-match result, and any parameters after three are ignored.
      if (Params.length < 1)
         throw new QbException(StringUtil.getName(this), "You must set at least one parameter.");
      else if (Params.length > 1)
         ifcontains = Params[1];
      if (Params.length > 2)
         ifnotcontains = Params[2];


      // A null attribute counts as not containing, and the test is case-sensitive. For example,
      // attribute 'abcdef' with Params {'cd','yes'} returns 'yes', while Params {'xy','yes'}
      // returns 'false'.
      if (attribute != null && attribute.indexOf(Params[0]) >= 0)
         return ifcontains;
      else
         return ifnotcontains;

   }
}
