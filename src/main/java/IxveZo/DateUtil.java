package IxveZo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates as text in UTC (the transfer stamps end in a literal 'Z').
 */
final class DateUtil {
	private DateUtil() {
	}

	static String format(Date date, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}
}
