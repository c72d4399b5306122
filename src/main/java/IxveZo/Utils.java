package IxveZo;

import java.io.File;

/**
 * StringUtil under the name some formatters use, with their file and date helpers.
 */
class Utils extends StringUtil {
	public static boolean pathExists(String path) {
		return new File(path).exists();
	}

	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public static String toText(int n) {
		return String.valueOf(n);
	}

	/** The date of the text (see DateTimeValue.parse) in the local zone, or the default when there is no text. */
	public static DateValue parseDate(String text, DateValue defaultValue, String format) {
		return isNullOrEmpty(text) ? defaultValue : DateTimeValue.parse(text, java.time.ZoneId.systemDefault(), format);
	}
}
