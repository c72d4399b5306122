package IxveZo;

/**
 * The account filter of a report (QBXML ReportAccountFilter).
 */
class AccountFilter extends ListFilter {
	AccountFilter() {
		super("ReportAccountFilter");
	}

	public void setAccountType(AccountTypeFilter type) {
		setKind(type);
	}
}
