/*
 * Keeps the fixed set of report column names as IncludeColumn values, built once by list from one
 * comma-separated string. parse maps input text to one of them, and getValidNames lists the names
 * from the same array.
 */
package IxveZo;

/**
 * A column a report is to include (QBXML IncludeColumn); the first value, none, asks for none.
 */
class IncludeColumn extends NamedValue {
	/**
	 * The order written here is the index order, and index 0 is the entry before the first comma.
	 */
	private static final IncludeColumn[] VALUES = list(", Account, Aging, Amount, AmountDifference, AverageCost, BilledDate, BillingStatus, CalculatedAmount, Class, ClearedStatus, CostPrice, Credit, Currency, Date, Debit, DeliveryDate, DueDate, EstimateActive, ExchangeRate, FOB, IncomeSubjectToTax, Invoiced, Item, ItemDesc, LastModifiedBy, LatestOrPriorState, Memo, ModifiedTime, Name, NameAccountNumber, NameAddress, NameCity, NameContact, NameEmail, NameFax, NamePhone, NameState, NameZip, OpenBalance, OriginalAmount, PaidAmount, PaidStatus, PaidThroughDate, PaymentMethod, PayrollItem, PONumber, PrintStatus, ProgressAmount, ProgressPercent, Quantity, QuantityAvailable, QuantityOnHand, QuantityOnSalesOrder, ReceivedQuantity, RefNumber, RunningBalance, SalesRep, SalesTaxCode, SerialOrLotNumber, ShipDate, ShipMethod, SourceName, SplitAccount, SSNOrTaxID, TaxLine, TaxTableVersion, Terms, TxnID, TxnNumber, TxnType, UnitPrice, UserEdit, ValueOnHand, WageBase, WageBaseTips", IncludeColumn::new, IncludeColumn[]::new);
	/**
	 * DEFAULT is taken by position, so a name inserted ahead of the first comma would change the
	 * default.
	 */
	public static final IncludeColumn DEFAULT = VALUES[0];

	private IncludeColumn(String value) {
		super("IncludeColumn", value);
	}

	public static IncludeColumn parse(String text) throws ValidationException {
		return parse("IncludeColumn", VALUES, text);
	}

	/**
	 * Built from the same VALUES array that parse searches, so the names listed are the ones parse
	 * accepts.
	 */
	public static String getValidNames() {
		return names(VALUES);
	}
}
