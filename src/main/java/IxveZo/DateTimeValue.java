package IxveZo;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A DateValue in a time zone, as the formatters and SQL functions use it: it adds to its parts in
 * place, and formats with the .NET standard format letters (d D f F g G r R s t T, US English),
 * "file" (a Windows file time) or a custom pattern, in its zone or in UTC.
 */
class DateTimeValue extends DateValue {
	private static final Map<String, String> STANDARD = Map.ofEntries(Map.entry("d", "M/d/yyyy"),
			Map.entry("D", "dddd, MMMM d, yyyy"), Map.entry("f", "dddd, MMMM d, yyyy h:mm tt"), Map.entry("F", "dddd, MMMM d, yyyy h:mm:ss tt"),
			Map.entry("g", "M/d/yyyy h:mm tt"), Map.entry("G", "M/d/yyyy h:mm:ss tt"), Map.entry("r", "ddd, dd MMM yyyy HH:mm:ss 'GMT'"),
			Map.entry("R", "ddd, dd MMM yyyy HH:mm:ss 'GMT'"), Map.entry("s", "yyyy-MM-dd'T'HH:mm:ss"), Map.entry("t", "h:mm tt"),
			Map.entry("T", "h:mm:ss tt"));
	/**
	 * Matches Z, +hh:mm or +hhmm only at the very end and only right after a digit.
	 */
	private static final Pattern OFFSET = Pattern.compile("(?<=\\d)(Z|[+-]\\d{2}:?\\d{2})$");
	/** The zone of the date and time. */
	private final ZoneId zone;

	DateTimeValue(LocalDateTime value, ZoneId zone) {
		super(value);
		this.zone = zone;
	}

	public static DateTimeValue now() {
		return new DateTimeValue(LocalDateTime.now(), ZoneId.systemDefault());
	}

	/** Reads a date in the local zone (see parse(text, zone, format)). */
	public static DateTimeValue parse(String text) throws ParseException {
		return parse(text, ZoneId.systemDefault(), null);
	}

	/**
	 * Reads a date with a format (a standard letter or a custom pattern) or, without one, as
	 * yyyy-MM-dd[THH:mm[:ss[.f]]][offset] or one of the formats G g d r F f D. A date without an
	 * offset is in the given zone.
	 */
	public static DateTimeValue parse(String text, ZoneId zone, String format) throws ParseException {
		// With a format, no offset is looked for; the given zone is always used.
		if (format != null && format.trim().length() > 0) return new DateTimeValue(parseExact(text, javaPattern(format)).value, zone);
		// Null text is read as empty.
		String s = text == null ? "" : text.trim();
		if (s.matches("\\d{4}-.*")) {
			Matcher m = OFFSET.matcher(s);
			return new DateTimeValue(DateValue.parse(s).value, m.find() ? ZoneOffset.of(m.group(1)) : zone);
		}
		// Tried in turn, and the first that parses wins. Only r is read as UTC, because its
		// pattern ends in a literal GMT.
		for (String f : new String[] { "G", "g", "d", "r", "F", "f", "D" }) {
			try {
				return new DateTimeValue(parseExact(s, javaPattern(f)).value, f.equals("r") ? ZoneOffset.UTC : zone);
			} catch (ParseException e) {
				// try the next format
			}
		}
		throw new ParseException(1292, Messages.format("Incorrect date value: '{0}'", text));
	}

	/** The java.time pattern of a standard format letter or a custom .NET pattern. */
	static String javaPattern(String format) {
		return toJavaPattern(STANDARD.getOrDefault(format, format));
	}

	@Override
	public String format(String format) {
		return format(format, false);
	}

	/** Formats in the value's zone, or converted to UTC; an empty format is G. */
	public String format(String format, boolean utc) {
		ZonedDateTime t = value.atZone(zone);
		// r and R are always shown in UTC, since their pattern labels the time GMT.
		if (utc || "r".equals(format) || "R".equals(format)) t = t.withZoneSameInstant(ZoneOffset.UTC);
		if (format == null || format.trim().length() == 0) format = "G";
		// Windows file time counts 100-ns ticks. 11644473600 seconds separate the Windows and Unix
		// epochs, so the Unix epoch gives 116444736000000000.
		if (format.equals("file")) return String.valueOf((t.toEpochSecond() + 11644473600L) * 10000000L + t.getNano() / 100);
		// Locale.US keeps day names, month names and AM/PM in English.
		return t.format(DateTimeFormatter.ofPattern(javaPattern(format), Locale.US));
	}

	public void addYears(int n) { value = value.plusYears(n); }
	public void addMonths(int n) { value = value.plusMonths(n); }
	public void addDays(int n) { value = value.plusDays(n); }
	public void addHours(int n) { value = value.plusHours(n); }
	public void addMinutes(int n) { value = value.plusMinutes(n); }
	public void addSeconds(int n) { value = value.plusSeconds(n); }
	/**
	 * Long arithmetic is needed: 3000 ms is 3,000,000,000 ns, past the int range.
	 */
	public void addMilliseconds(int n) { value = value.plusNanos(n * 1000000L); }
}
