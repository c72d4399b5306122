/*
 * Date function that returns the current date and time formatted with an optional specifier.
 * getDescription builds the XML help text listing the accepted specifiers.
 */
package IxveZo;

public class CurrentDateFunction extends SqlFunction implements Formatter{
	public String getDescription() {
		
		StringBuffer sb = new StringBuffer();
		// Function signature information
		sb.append("<rsb:info title='CURRENT_DATE()' desc='Returns the current datetime value.'>");
		// Declare namespaces
        sb.append("<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />");
		// Parameter information
		sb.append("<input name='outputformat' desc='The format specifier. Valid specifiers: " +
			"d(short date pattern), " + 
			"D(long date pattern), " + 
			"f(long date/short time pattern), " +
			"F(long date/time pattern), " + 
			"g(general short date/time pattern), " +
			"G(general short date/long time pattern), " +			
			"r or R(RFC1123 pattern), " +
			"s(sortable date/time pattern), " +
			"t(short time pattern), " +
			"T(long time pattern), " +
			"file(windows file time), " +	
			"MM/dd/yy, " +
			"etc.'" + 
			" />");
	    // Return value information
		sb.append("<output desc='Returns the current system time stamp.' xs:type='datetime'/>");
		sb.append("</rsb:info>");
		return sb.toString();
	}

	@Override
	public String evaluate(String[] Params) throws QbException{
		// Zero or one parameter is accepted, and anything more is rejected.
		if (Params.length > 1){
			throw Errors.create(
				"current_date", "You must set one parameter.", new Object[0]);
		}
		// Without an argument the 'G' specifier is used, so CURRENT_DATE() and CURRENT_DATE('G')
		// give the same string.
		String fs = "G";
		if (Params != null && Params.length>0)
			fs = Params[0];
		return DateTimeValue.now().format(fs);
	}
}
