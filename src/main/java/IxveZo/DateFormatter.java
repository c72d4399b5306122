package IxveZo;

import java.time.LocalDateTime;

/**
 * DateValue as the operations read input dates: parse, then format with a pattern.
 */
class DateFormatter extends DateValue {
	public DateFormatter() {
		super(LocalDateTime.now());
	}

	public DateValue parseDate(String text) {
		return parse(text);
	}
}
