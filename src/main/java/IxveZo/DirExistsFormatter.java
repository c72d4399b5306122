/*
 * Formatter that returns one of two strings depending on whether the attribute value names an
 * existing directory; the defaults true and false are replaced by the first and second parameters.
 */
package IxveZo;

public class DirExistsFormatter extends FormatterBase implements Formatter
{
	public String getInfo()
	{
		String retval = "<rsb:info title='[rss:attr | direxists([ifexist][, ifnotexist])]' desc='Returns true (or ifexist) if the directory exists, false (or ifnotexist) otherwise.'>" +
		"<ns prefix='Path'           name=http://www.vendor.example/formatters/path />" +
		"<input name='ifexist' desc='The value returned if directory exists.' default= 'true' />" +
		"<input name='ifnotexist' desc='The value returned if directory does not exists.' default= 'false' />" +
		"<output desc='The string true/false or ifexist/ifnotexist as described.'/></rsb:info>";
		return retval;
	}

	@Override
	public String evaluate(String value, String[] params) throws QbException
	{
		String pifexist = (params != null && params.length > 0 ? params[0] : "true");
		String pifnotexist = (params != null && params.length > 1 ? params[1] : "false");
		
		// An empty value, a missing path and an existing path that is not a directory all yield
		// pifnotexist, so a regular file returns false by default.
		if (!Utils.isNullOrEmpty(value) && Utils.pathExists(value)) {
			if (Utils.isDirectory(value)) {
				return pifexist;
			} else {
				return pifnotexist;
			}
		} else {
			return pifnotexist;
		}
	}
}
