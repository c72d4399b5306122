/*
 * Wraps a zoneless LocalDateTime, read either from ISO-like text with parse or from a java.time
 * pattern with parseExact, and written back as SQL text or through a .NET-style pattern. Every
 * reading failure, whether from the pattern match or from an impossible field value, comes out as
 * a ParseException with code 1292. Equality, hashing and ordering all follow the wrapped value, so
 * they agree with each other.
 */
package IxveZo;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

/**
 * A date and time without a zone, read from and written as SQL and QBXML text.
 */
class DateValue implements Comparable<DateValue> {
	protected LocalDateTime value;

	public DateValue(int year, int month, int day) {
		this(year, month, day, 0, 0, 0);
	}

	public DateValue(int year, int month, int day, int hour, int minute, int second) {
		value = LocalDateTime.of(year, month, day, hour, minute, second);
	}

	protected DateValue(LocalDateTime value) {
		this.value = value;
	}

	public static DateValue now() {
		return new DateValue(LocalDateTime.now());
	}

	/**
	 * Reads yyyy-MM-dd, with an optional time (T or space, HH:mm[:ss[.fraction]]) and an optional zone
	 * offset or Z, which is dropped.
	 */
	public static DateValue parse(String text) throws ParseException {
		// A null text is read as empty, which then fails the match and throws like any other bad
		// date.
		String s = text == null ? "" : text.trim();
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(?:Z|[+-]\\d{2}:?\\d{2})?")
				.matcher(s);
		// A text that only partly fits, for example one with trailing words, is rejected because
		// matches needs the whole string.
		if (!m.matches()) throw new ParseException(1292, Messages.format("Incorrect date value: '{0}'", text));
		try {
			// The regex checks only the digit counts, so a month of 13 or a day of 31 in a 30-day
			// month gets through to here and LocalDateTime.of throws the DateTimeException caught
			// below; missing time parts default to zero.
			LocalDateTime v = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
					m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
			// The fraction has 1 to 9 digits and is padded to exactly 9, so it reads as
			// nanoseconds: ".5" becomes 500000000 and ".123" becomes 123000000.
			if (m.group(7) != null) v = v.withNano(Integer.parseInt((m.group(7) + "00000000").substring(0, 9)));
			return new DateValue(v);
		} catch (java.time.DateTimeException e) {
			throw new ParseException(1292, Messages.format("Incorrect date value: '{0}'", text));
		}
	}

	/** Reads the text with a java.time pattern (yyyy-MM-dd HH:mm:ss ...). */
	public static DateValue parseExact(String text, String pattern) throws ParseException {
		try {
			TemporalAccessor t = DateTimeFormatter.ofPattern(pattern, java.util.Locale.US).parse(text.trim());
			// Any field the pattern does not supply defaults, giving 1970, January, day 1 and
			// midnight, so a time-only pattern still yields a full value.
			int year = t.isSupported(ChronoField.YEAR) ? t.get(ChronoField.YEAR) : 1970;
			int month = t.isSupported(ChronoField.MONTH_OF_YEAR) ? t.get(ChronoField.MONTH_OF_YEAR) : 1;
			int day = t.isSupported(ChronoField.DAY_OF_MONTH) ? t.get(ChronoField.DAY_OF_MONTH) : 1;
			int hour = t.isSupported(ChronoField.HOUR_OF_DAY) ? t.get(ChronoField.HOUR_OF_DAY) : 0;
			int minute = t.isSupported(ChronoField.MINUTE_OF_HOUR) ? t.get(ChronoField.MINUTE_OF_HOUR) : 0;
			int second = t.isSupported(ChronoField.SECOND_OF_MINUTE) ? t.get(ChronoField.SECOND_OF_MINUTE) : 0;
			return new DateValue(year, month, day, hour, minute, second);
		} catch (RuntimeException e) {
			throw new ParseException(1292, Messages.format("Incorrect date value: '{0}'", text));
		}
	}

	public static DateValue parse(String text, String pattern) throws ParseException {
		// An empty or null pattern falls back to the free ISO-like reading.
		return pattern == null || pattern.length() == 0 ? parse(text) : parseExact(text, pattern);
	}

	public int getYear() { return value.getYear(); }
	public int getMonth() { return value.getMonthValue(); }
	public int getDay() { return value.getDayOfMonth(); }
	public int getHour() { return value.getHour(); }
	public int getMinute() { return value.getMinute(); }
	public int getSecond() { return value.getSecond(); }
	/**
	 * The nanoseconds are cut to whole microseconds, so 123456789 ns gives 123456.
	 */
	public int getMicrosecond() { return value.getNano() / 1000; }

	public String toDateTimeString() {
		return value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	public String toDateString() {
		return value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
	}

	/**
	 * Formats with a .NET-style custom pattern (yyyy MM dd HH hh mm ss fff tt zzz, 'literal'),
	 * the offset being the local zone's.
	 */
	public String format(String pattern) {
		// The value is placed in the system zone only so that zzz can print an offset; the date
		// and time fields are written unchanged.
		return value.atZone(java.time.ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(toJavaPattern(pattern), java.util.Locale.US));
	}

	/** The java.time pattern of a .NET-style custom pattern (ddd and dddd: the day's name). */
	static String toJavaPattern(String pattern) {
		StringBuilder out = new StringBuilder();
		// Walks the pattern in runs of one repeated character, so "yyyy" is handled as one piece
		// of length 4.
		for (int i = 0; i < pattern.length(); ) {
			char c = pattern.charAt(i);
			int n = 1;
			while (i + n < pattern.length() && pattern.charAt(i + n) == c) n++;
			// Quoted text is copied as a java.time literal up to the matching quote, or to the end
			// when none follows; moving i past the end then stops the loop.
			if (c == '\'' || c == '"') {
				int end = pattern.indexOf(c, i + 1);
				if (end < 0) end = pattern.length();
				out.append('\'').append(pattern, i + 1, end).append('\'');
				i = end + 1;
				continue;
			}
			String run = pattern.substring(i, i + n);
			// Fraction runs keep their length ("fff" to "SSS"), ddd and dddd become day names, any
			// run of t becomes a single "a", zzz becomes "xxx" and shorter z runs "x"; other
			// letter runs pass through, so "MM/dd/yyyy hh:mm tt" becomes "MM/dd/yyyy hh:mm a".
			if (c == 'f' || c == 'F') run = "S".repeat(n);
			else if (c == 'd' && n >= 3) run = n == 3 ? "EEE" : "EEEE";
			else if (c == 't') run = "a";
			else if (c == 'z') run = n >= 3 ? "xxx" : "x";
			else if (!Character.isLetter(c)) run = run.replace("'", "''");
			out.append(run);
			i += n;
		}
		return out.toString();
	}

	public int compareTo(DateValue other) {
		return value.compareTo(other.value);
	}

	public boolean equals(Object o) {
		return o instanceof DateValue && value.equals(((DateValue) o).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return toDateTimeString();
	}
}
