package IxveZo;

/**
 * Updates the JournalEntry of the id: its fields, and its lines by linebehavior# (ADD, UPDATE,
 * DELETE) or its first credit and debit line.
 */
public class UpdateJournalEntry extends AddJournalEntry {
	@Override
	protected int getValueMode() {
		return 1;
	}
}
