/*
 * Holds the fixed set of QBXML SummarizeColumnsBy values, built once from a comma-separated name
 * list, and turns text into one of them through parse.
 */
package IxveZo;

/**
 * How a summary report's columns are split (QBXML SummarizeColumnsBy).
 */
class SummarizeColumnsBy extends NamedValue {
	/**
	 * Unlike SummarizeRowsBy, the list has no leading empty entry, so no none value exists here.
	 */
	private static final SummarizeColumnsBy[] VALUES = list("Account, BalanceSheet, Class, Customer, CustomerType, Day, Employee, FourWeek, HalfMonth, IncomeStatement, ItemDetail, ItemType, Month, Payee, PaymentMethod, PayrollItemDetail, PayrollYtdDetail, Quarter, SalesRep, SalesTaxCode, ShipMethod, Terms, TotalOnly, TwoWeek, Vendor, VendorType, Week, Year", SummarizeColumnsBy::new, SummarizeColumnsBy[]::new);

	private SummarizeColumnsBy(String value) {
		super("SummarizeColumnsBy", value);
	}

	public static SummarizeColumnsBy parse(String text) throws ValidationException {
		return parse("SummarizeColumnsBy", VALUES, text);
	}
}
