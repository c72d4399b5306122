package IxveZo;

import java.time.LocalDateTime;

/**
 * DateValue under the name QbRequestBase reads input dates with.
 */
class DateParser extends DateValue {
	private DateParser(LocalDateTime value) {
		super(value);
	}

	/**
	 * Reads a date or date-time; the flags are kept for the callers' form (the text decides
	 * whether there is a time and a zone).
	 */
	public static DateValue parse(String text, boolean utc, boolean lenient) {
		return parse(text);
	}
}
