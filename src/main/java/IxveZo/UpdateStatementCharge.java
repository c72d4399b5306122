package IxveZo;

/**
 * Updates the statement charge of the id.
 */
public class UpdateStatementCharge extends AddStatementCharge {
	@Override
	protected int getValueMode() {
		return 1;
	}
}
