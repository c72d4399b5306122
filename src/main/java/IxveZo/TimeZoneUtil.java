package IxveZo;

import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * The time zones the date formatters name.
 */
class TimeZoneUtil {
	public static ZoneId utc() {
		return ZoneOffset.UTC;
	}
}
