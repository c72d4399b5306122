package IxveZo;

/**
 * Updates the TimeTracking entry of the id.
 */
public class UpdateTimeTracking extends AddTimeTracking {
	@Override
	protected int getValueMode() {
		return 1;
	}
}
