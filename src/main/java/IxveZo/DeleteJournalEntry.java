package IxveZo;

/**
 * Deletes a JournalEntry from QuickBooks by its id.
 */
public class DeleteJournalEntry extends DeleteEntity {
	public DeleteJournalEntry() {
		super("JournalEntry", JournalEntryData::new);
	}
}
