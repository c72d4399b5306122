package IxveZo;

/**
 * How a report's rows are grouped and labelled (QBXML SummarizeRowsBy); the first value, none, leaves
 * it to the report. SummarizeRowsByNames is this type under another name.
 */
class SummarizeRowsBy extends NamedValue {
	private static final SummarizeRowsBy[] VALUES = list(", Account, BalanceSheet, Class, Customer, CustomerType, Day, Employee, FourWeek, HalfMonth, IncomeStatement, ItemDetail, ItemType, Month, Payee, PaymentMethod, PayrollItemDetail, PayrollYtdDetail, Quarter, SalesRep, SalesTaxCode, ShipMethod, Terms, TotalOnly, TwoWeek, Vendor, VendorType, Week, Year", SummarizeRowsBy::new, SummarizeRowsBy[]::new);
	public static final SummarizeRowsBy DEFAULT = VALUES[0];

	SummarizeRowsBy(String value) {
		super("SummarizeRowsBy", value);
	}

	public static SummarizeRowsBy parse(String text) throws ValidationException {
		return parse("SummarizeRowsBy", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
