/*
 * Parses a date value in UTC using an optional input format and returns it reformatted with an
 * optional output format. getDescription returns the rsb:info definition of the toutc formatter
 * and its parameters.
 */
package IxveZo;

public class DateToUtc extends FormatterBase implements Formatter
{

    public DateToUtc()
    {
    }

    public String getDescription()
    {
        return "<rsb:info title='[rss:attr | toutc([outputformat][, inputformat])]' desc='Returns the date specified by attribute value converted to UTC and " + "formatted as specified by the outputformat parameter if one was provided.'>" + "<ns prefix='Date'           name=http://www.rssbus.com/formatters/date />" + "<input name='outputformat' desc='The format specifier. Valid specifiers include d (short date pattern), D (long date pattern), " + "f (long date/short time pattern), F (long date/time pattern), g (general short date/time pattern), G (general short date/long time pattern), " + "r or R (RFC1123 pattern), s (sortable date/time pattern), t (short time pattern), T (long time pattern), file (windows file time), " + "'MM/dd/yy', etc.' default=' ' /><output desc='The date converted to UTC and formatted as specified.'/></rsb:info>";
    }

    @Override
    public String evaluate(String value, String params[])
        throws QbException
    {
        String outputFormat = null;
        String inputFormat = null;
        try
        {
            // With null params, both formats stay null and are passed on as null to parsing and
            // formatting.
            if(params != null)
            {
                String outFormatValue = null;
                String inFormatValue = null;
                if(params.length > 0)
                    outFormatValue = params[0];
                if(params.length > 1)
                    inFormatValue = params[1];
                // Without an output format, the input format is used for output as well
                outputFormat = StringUtil.isNullOrEmpty(outFormatValue) ? inFormatValue : outFormatValue;
                // For example, with params {"", "MM/dd/yy"} both formats become MM/dd/yy. With
                // {"D"} the output format is D and the input format stays null.
                inputFormat = inFormatValue;
            }
            DateTimeValue date = StringUtil.parseDate(value, TimeZoneUtil.utc(), inputFormat);
            return date.format(outputFormat, true);
        }
        catch(Exception ex)
        {
            // Any failure in parsing or formatting is rethrown as a QbException carrying this
            // formatter's name and the original message.
            throw new QbException(StringUtil.nameOf(this), StringUtil.messageOf(ex));
        }
    }
}
