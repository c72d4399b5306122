package IxveZo;

/**
 * Deletes a Account from QuickBooks by its id.
 */
public class DeleteAccount extends DeleteEntity {
	public DeleteAccount() {
		super("Account", RequestConfig::new);
	}
}
