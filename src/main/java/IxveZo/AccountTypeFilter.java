package IxveZo;

/**
 * The kind of account a report covers (QBXML AccountTypeFilter); the first value, none, sets no
 * filter. AccountType is this type under another name.
 */
class AccountTypeFilter extends NamedValue {
	private static final AccountTypeFilter[] VALUES = list(", AccountsPayable, AccountsReceivable, AllowedFor1099, APAndSalesTax, APOrCreditCard, ARAndAP, Asset, BalanceSheet, Bank, BankAndARAndAPAndUF, BankAndUF, CostOfSales, CreditCard, CurrentAsset, CurrentAssetAndExpense, CurrentLiability, Equity, EquityAndIncomeAndExpense, ExpenseAndOtherExpense, FixedAsset, IncomeAndExpense, IncomeAndOtherIncome, Liability, LiabilityAndEquity, LongTermLiability, NonPosting, OrdinaryExpense, OrdinaryIncome, OrdinaryIncomeAndCOGS, OrdinaryIncomeAndExpense, OtherAsset, OtherCurrentAsset, OtherCurrentLiability, OtherExpense, OtherIncome, OtherIncomeOrExpense", AccountTypeFilter::new, AccountTypeFilter[]::new);
	public static final AccountTypeFilter DEFAULT = VALUES[0];

	AccountTypeFilter(String value) {
		super("AccountTypeFilter", value);
	}

	public static AccountTypeFilter parse(String text) throws ValidationException {
		return parse("AccountTypeFilter", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
