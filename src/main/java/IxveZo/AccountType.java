package IxveZo;

/**
 * AccountTypeFilter under the name some callers use.
 */
final class AccountType extends AccountTypeFilter {
	private AccountType() {
		super("");
	}
}
