/*
 * Formatter that compares a date given as a parameter, or the current time, with the date in the
 * attribute value and returns the signed result as text. getInfo describes the two optional
 * parameters, and evaluate wraps any failure in a QbException named after this formatter.
 */
package IxveZo;

public class DateCompareFormatter extends FormatterBase implements Formatter
{
	public String getInfo()
	{
		String retval = "<rsb:info title='[rss:attr | " + Utils.nameOf(this) + "([value][, inputformat])]' desc='Returns a signed number indicating the relative values of dates represented by the attribute value and parameter value.'>" + 
			"<ns prefix='Date'           name=http://www.vendor.example/formatters/date />" + 
			"<input name='value' desc='String representation of the date that will be compared with the attribute value. Default is now.'/>" +
			"<input name='inputformat' desc='The input format specifier. Default is autodetected.'>" + 
			"<output desc='A signed number that will be less than 0 if date represented by attribute value is after the date represented by parameter value, 0 if they are they same, greater than 0 if  if date represented by attribute value is before the date represented by parameter value.'/>" +
			"</rsb:info>";
		return retval;
	}

	@Override
	public String evaluate(String value, String[] params) throws QbException
	{
		// The parameter date is the receiver of compareTo, so the sign follows value2 compared to
		// the attribute date; now is passed to Utils.parseDate as its default.
		try {
			// init values
			DateValue value2 = DateValue.now();
			String inputformat = null;

			// process params
			if (params != null) {
				if (params.length > 1) {
					// inputformat is read before params[0] is parsed, so the same format applies
					// to both dates.
					inputformat = params[1];
				}
				if (params.length > 0) {
					// A missing or empty first parameter leaves the comparison date at now.
					if (!Utils.isNullOrEmpty(params[0])) {
						value2 = DateValue.parse(params[0], inputformat);
					}
				}
			}

			// evaluate
			return Utils.toText(value2.compareTo(Utils.parseDate(value, DateValue.now(), inputformat)));

		} catch (Exception e) {
			// Any exception, parse errors included, is rethrown as a QbException carrying this
			// formatter's name and the original message.
			throw new QbException(Utils.nameOf(this), Utils.messageOf(e));
		}
	}
}
