/*
 * Enumerates the QBXML TxnTypeFilter values as shared instances, with All first and serving as
 * DEFAULT; parsing and the list of valid names are delegated to NamedValue helpers under the label
 * TransactionType.
 */
package IxveZo;

/**
 * A kind of transaction a report covers (QBXML TxnTypeFilter).
 */
class TransactionType extends NamedValue {
	/**
	 * list turns each comma-separated name into an instance through the private constructor, and
	 * DEFAULT relies on All staying first.
	 */
	private static final TransactionType[] VALUES = list("All, ARRefundCreditCard, Bill, BillPaymentCheck, BillPaymentCreditCard, BuildAssembly, Charge, Check, CreditCardCharge, CreditCardCredit, CreditMemo, Deposit, Estimate, InventoryAdjustment, Invoice, ItemReceipt, JournalEntry, LiabilityAdjustment, Paycheck, PayrollLiabilityCheck, PriorPayment, PurchaseOrder, ReceivePayment, SalesOrder, SalesReceipt, SalesTaxPaymentCheck, Transfer, VendorCredit, YTDAdjustment", TransactionType::new, TransactionType[]::new);
	public static final TransactionType DEFAULT = VALUES[0];

	private TransactionType(String value) {
		super("TxnTypeFilter", value);
	}

	public static TransactionType parse(String text) throws ValidationException {
		return parse("TransactionType", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
