/*
 * Keeps the general detail report types as fixed instances built from one comma-separated list,
 * each sent under the GeneralDetailReportType name; fromValue parses text against that list, and
 * getValidNames reports the accepted names.
 */
package IxveZo;

/**
 * The general detail reports QuickBooks makes (QBXML GeneralDetailReportType).
 */
class DetailReportType extends NamedValue {
	private static final DetailReportType[] VALUES = list("1099Detail, AuditTrail, BalanceSheetDetail, CheckDetail, "
			+ "CustomerBalanceDetail, DepositDetail, EstimatesByJob, ExpenseByVendorDetail, GeneralLedger, IncomeByCustomerDetail, "
			+ "IncomeTaxDetail, InventoryValuationDetail, JobProgressInvoicesVsEstimates, Journal, MissingChecks, OpenInvoices, OpenPOs, "
			+ "OpenPOsByJob, OpenSalesOrderByCustomer, OpenSalesOrderByItem, PendingSales, ProfitAndLossDetail, PurchaseByItemDetail, "
			+ "PurchaseByVendorDetail, SalesByCustomerDetail, SalesByItemDetail, SalesByRepDetail, TxnDetailByAccount, "
			+ "TxnListByCustomer, TxnListByDate, TxnListByVendor, UnbilledCostsByJob, UnpaidBillsDetail, VendorBalanceDetail",
			DetailReportType::new, DetailReportType[]::new);
	/**
	 * Index 8 counts from zero in list order: 1099Detail is 0, AuditTrail 1 and so on up to
	 * GeneralLedger at 8. Inserting a name before it shifts the default.
	 */
	public static final DetailReportType DEFAULT = VALUES[8]; // GeneralLedger

	private DetailReportType(String value) {
		super("GeneralDetailReportType", value);
	}

	public static DetailReportType fromValue(String text) throws ValidationException {
		return parse("DetailReportType", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
