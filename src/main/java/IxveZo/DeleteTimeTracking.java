package IxveZo;

/**
 * Deletes a TimeTracking entry from QuickBooks by its id.
 */
public class DeleteTimeTracking extends DeleteEntity {
	public DeleteTimeTracking() {
		super("TimeTracking", TimeEntry::new);
	}
}
