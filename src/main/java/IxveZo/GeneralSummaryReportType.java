/*
 * Holds a fixed set of named report-type constants built on NamedValue under the type name
 * "GeneralSummaryReportType". The static block creates one instance per value string, then joins
 * their uppercased values into allNames. parse maps a string to the matching constant without
 * regard to case, comparing lowercased forms in declaration order. getAllNames exposes the joined
 * list. The private constructor limits the instances to the 25 constants created here.
 */
package IxveZo;

class GeneralSummaryReportType extends NamedValue {

    /**
     * Each constant is assigned exactly once in the static block below. Because they are static
     * and final and parse returns these same objects, a parsed value can be compared by reference.
     */
    public static final GeneralSummaryReportType balanceSheetPrevYearComp;
    public static final GeneralSummaryReportType balanceSheetStandard;
    public static final GeneralSummaryReportType balanceSheetSummary;
    public static final GeneralSummaryReportType customerBalanceSummary;
    public static final GeneralSummaryReportType expenseByVendorSummary;
    public static final GeneralSummaryReportType incomeByCustomerSummary;
    public static final GeneralSummaryReportType inventoryStockStatusByItem;
    public static final GeneralSummaryReportType inventoryStockStatusByVendor;
    public static final GeneralSummaryReportType incomeTaxSummary;
    public static final GeneralSummaryReportType inventoryValuationSummary;
    public static final GeneralSummaryReportType physicalInventoryWorksheet;
    public static final GeneralSummaryReportType profitAndLossByClass;
    public static final GeneralSummaryReportType profitAndLossByJob;
    public static final GeneralSummaryReportType profitAndLossPrevYearComp;
    public static final GeneralSummaryReportType profitAndLossStandard;
    public static final GeneralSummaryReportType profitAndLossYtdComp;
    public static final GeneralSummaryReportType purchaseByItemSummary;
    public static final GeneralSummaryReportType purchaseByVendorSummary;
    public static final GeneralSummaryReportType salesByCustomerSummary;
    public static final GeneralSummaryReportType salesByItemSummary;
    public static final GeneralSummaryReportType salesByRepSummary;
    public static final GeneralSummaryReportType salesTaxLiability;
    public static final GeneralSummaryReportType salesTaxRevenueSummary;
    public static final GeneralSummaryReportType trialBalance;
    public static final GeneralSummaryReportType vendorBalanceSummary;
    /**
     * Comma-separated, uppercased values of all 25 constants in declaration order, computed once
     * after the constants exist.
     */
    private static final String allNames;
    /**
     * The value string exactly as given to the constructor, keeping its casing, e.g.
     * "ProfitAndLossYTDComp".
     */
    private String value;

    /**
     * Passes the type name and value to NamedValue and keeps its own copy in value. Being private,
     * it allows no instances beyond the static constants.
     */
    private GeneralSummaryReportType(final String value) {
        super("GeneralSummaryReportType", value);
        this.value = "";
        this.value = value;
    }

    static {
        // Order matters here: the allNames line at the end calls getValue on each constant, so
        // every constant must be assigned before that line runs.
        balanceSheetPrevYearComp = new GeneralSummaryReportType("BalanceSheetPrevYearComp");
        balanceSheetStandard = new GeneralSummaryReportType("BalanceSheetStandard");
        balanceSheetSummary = new GeneralSummaryReportType("BalanceSheetSummary");
        customerBalanceSummary = new GeneralSummaryReportType("CustomerBalanceSummary");
        expenseByVendorSummary = new GeneralSummaryReportType("ExpenseByVendorSummary");
        incomeByCustomerSummary = new GeneralSummaryReportType("IncomeByCustomerSummary");
        inventoryStockStatusByItem = new GeneralSummaryReportType("InventoryStockStatusByItem");
        inventoryStockStatusByVendor = new GeneralSummaryReportType("InventoryStockStatusByVendor");
        incomeTaxSummary = new GeneralSummaryReportType("IncomeTaxSummary");
        inventoryValuationSummary = new GeneralSummaryReportType("InventoryValuationSummary");
        physicalInventoryWorksheet = new GeneralSummaryReportType("PhysicalInventoryWorksheet");
        profitAndLossByClass = new GeneralSummaryReportType("ProfitAndLossByClass");
        profitAndLossByJob = new GeneralSummaryReportType("ProfitAndLossByJob");
        profitAndLossPrevYearComp = new GeneralSummaryReportType("ProfitAndLossPrevYearComp");
        profitAndLossStandard = new GeneralSummaryReportType("ProfitAndLossStandard");
        // The stored value spells "YTD" in capitals while the field spells Ytd. parse ignores
        // case, so "ProfitAndLossYTDComp" and "profitandlossytdcomp" both match.
        profitAndLossYtdComp = new GeneralSummaryReportType("ProfitAndLossYTDComp");
        purchaseByItemSummary = new GeneralSummaryReportType("PurchaseByItemSummary");
        purchaseByVendorSummary = new GeneralSummaryReportType("PurchaseByVendorSummary");
        salesByCustomerSummary = new GeneralSummaryReportType("SalesByCustomerSummary");
        salesByItemSummary = new GeneralSummaryReportType("SalesByItemSummary");
        salesByRepSummary = new GeneralSummaryReportType("SalesByRepSummary");
        salesTaxLiability = new GeneralSummaryReportType("SalesTaxLiability");
        salesTaxRevenueSummary = new GeneralSummaryReportType("SalesTaxRevenueSummary");
        trialBalance = new GeneralSummaryReportType("TrialBalance");
        vendorBalanceSummary = new GeneralSummaryReportType("VendorBalanceSummary");
        // The result starts "BALANCESHEETPREVYEARCOMP, BALANCESHEETSTANDARD, ..." and ends
        // "VENDORBALANCESUMMARY", with no trailing separator. A newly added constant must also be
        // added here, or the list will leave it out.
        allNames = GeneralSummaryReportType.balanceSheetPrevYearComp.getValue().toUpperCase() + ", " + GeneralSummaryReportType.balanceSheetStandard.getValue().toUpperCase() + ", " + GeneralSummaryReportType.balanceSheetSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.customerBalanceSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.expenseByVendorSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.incomeByCustomerSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.inventoryStockStatusByItem.getValue().toUpperCase() + ", " + GeneralSummaryReportType.inventoryStockStatusByVendor.getValue().toUpperCase() + ", " + GeneralSummaryReportType.incomeTaxSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.inventoryValuationSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.physicalInventoryWorksheet.getValue().toUpperCase() + ", " + GeneralSummaryReportType.profitAndLossByClass.getValue().toUpperCase() + ", " + GeneralSummaryReportType.profitAndLossByJob.getValue().toUpperCase() + ", " + GeneralSummaryReportType.profitAndLossPrevYearComp.getValue().toUpperCase() + ", " + GeneralSummaryReportType.profitAndLossStandard.getValue().toUpperCase() + ", " + GeneralSummaryReportType.profitAndLossYtdComp.getValue().toUpperCase() + ", " + GeneralSummaryReportType.purchaseByItemSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.purchaseByVendorSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.salesByCustomerSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.salesByItemSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.salesByRepSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.salesTaxLiability.getValue().toUpperCase() + ", " + GeneralSummaryReportType.salesTaxRevenueSummary.getValue().toUpperCase() + ", " + GeneralSummaryReportType.trialBalance.getValue().toUpperCase() + ", " + GeneralSummaryReportType.vendorBalanceSummary.getValue().toUpperCase();
    }

    /**
     * Lowercases the input once and each constant's value per comparison, then returns the first
     * match, e.g. "trialbalance" returns trialBalance. Null and unrecognized strings throw
     * ValidationException instead of returning null. Whitespace is not trimmed, so " TrialBalance"
     * fails.
     */
    public static GeneralSummaryReportType parse(final String s) throws ValidationException {
        // Checked first, because toLowerCase below would otherwise throw NullPointerException.
        if (s == null) {
            throw new ValidationException("Parsing GeneralSummaryReportType error. The value cannot be null.");
        }
        final String toLowerCase = s.toLowerCase();
        // The checks follow declaration order; all values differ once lowercased, so the order
        // does not change which constant is returned.
        if (GeneralSummaryReportType.balanceSheetPrevYearComp.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.balanceSheetPrevYearComp;
        }
        if (GeneralSummaryReportType.balanceSheetStandard.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.balanceSheetStandard;
        }
        if (GeneralSummaryReportType.balanceSheetSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.balanceSheetSummary;
        }
        if (GeneralSummaryReportType.customerBalanceSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.customerBalanceSummary;
        }
        if (GeneralSummaryReportType.expenseByVendorSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.expenseByVendorSummary;
        }
        if (GeneralSummaryReportType.incomeByCustomerSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.incomeByCustomerSummary;
        }
        if (GeneralSummaryReportType.inventoryStockStatusByItem.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.inventoryStockStatusByItem;
        }
        if (GeneralSummaryReportType.inventoryStockStatusByVendor.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.inventoryStockStatusByVendor;
        }
        if (GeneralSummaryReportType.incomeTaxSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.incomeTaxSummary;
        }
        if (GeneralSummaryReportType.inventoryValuationSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.inventoryValuationSummary;
        }
        if (GeneralSummaryReportType.physicalInventoryWorksheet.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.physicalInventoryWorksheet;
        }
        if (GeneralSummaryReportType.profitAndLossByClass.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.profitAndLossByClass;
        }
        if (GeneralSummaryReportType.profitAndLossByJob.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.profitAndLossByJob;
        }
        if (GeneralSummaryReportType.profitAndLossPrevYearComp.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.profitAndLossPrevYearComp;
        }
        if (GeneralSummaryReportType.profitAndLossStandard.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.profitAndLossStandard;
        }
        if (GeneralSummaryReportType.profitAndLossYtdComp.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.profitAndLossYtdComp;
        }
        if (GeneralSummaryReportType.purchaseByItemSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.purchaseByItemSummary;
        }
        if (GeneralSummaryReportType.purchaseByVendorSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.purchaseByVendorSummary;
        }
        if (GeneralSummaryReportType.salesByCustomerSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.salesByCustomerSummary;
        }
        if (GeneralSummaryReportType.salesByItemSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.salesByItemSummary;
        }
        if (GeneralSummaryReportType.salesByRepSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.salesByRepSummary;
        }
        if (GeneralSummaryReportType.salesTaxLiability.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.salesTaxLiability;
        }
        if (GeneralSummaryReportType.salesTaxRevenueSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.salesTaxRevenueSummary;
        }
        if (GeneralSummaryReportType.trialBalance.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.trialBalance;
        }
        if (GeneralSummaryReportType.vendorBalanceSummary.getValue().toLowerCase().equals(toLowerCase)) {
            return GeneralSummaryReportType.vendorBalanceSummary;
        }
        // The message carries the input in its original case.
        throw new ValidationException("Parsing GeneralSummaryReportType error. The value[" + s + "] is not recognized as a valid value.");
    }

    /**
     * Returns the original-case value, not the uppercased form used in allNames.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Returns the string built once in the static block; nothing is recomputed per call.
     */
    public static String getAllNames() {
        return GeneralSummaryReportType.allNames;
    }
}
