/*
 * Maps operation names to the classes that implement them, so a caller can turn a name such as
 * qbAddInvoice into a new Operation. The static block fills the table once when the class loads,
 * mostly by pairing verb prefixes with entity names, and registerProcedure also records stored
 * procedures with their ordered parameter names. Names are stored lower-cased, so has, lookup and
 * buildQuery match them without regard to case, while procedure names keep their case for listing.
 */
package IxveZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sub-operations the DESKTOP* operations run, by name (qbSearch&lt;E&gt;, qbGet&lt;E&gt;,
 * qbAdd&lt;E&gt;, qbUpdate&lt;E&gt;, qbDelete&lt;E&gt;, and the generic qbSearchEntities, qbGet,
 * qbAdd, qbUpdate, qbDelete), where &lt;E&gt; is the QBXML entity name.
 */
public class Helper {
	/**
	 * Keys are lower-cased names; registering the same name twice replaces the earlier class,
	 * since Hashtable.put overwrites. A null name fails in toLowerCase before anything is stored.
	 */
	private static final Hashtable<String, Class> OPERATIONS = new Hashtable<String, Class>();
	/**
	 * Procedure names keep the case they were registered with, and the LinkedHashMap keeps
	 * registration order, which procedures() relies on; the values are the parameter name arrays,
	 * possibly empty.
	 */
	private static final Map<String, String[]> PROCEDURES = new LinkedHashMap<String, String[]>();

	static {
		// Each register call lower-cases the name, so qbSearchBillPaymentCheck and
		// qbsearchbillpaymentcheck reach the same class.
		register("qbSearchBillPaymentCheck", BillPaymentSearch.class);
		register("qbGetBillPaymentCheck", GetBillPayment.class);
		register("qbAddBillPaymentCheck", AddBillPayment.class);
		register("qbUpdateBillPaymentCheck", UpdateBillPayment.class);
		// a bill paid by credit card runs the same operations (BillPaymentRequest.paymentMethod)
		register("qbSearchBillPaymentCreditCard", BillPaymentSearch.class);
		register("qbGetBillPaymentCreditCard", GetBillPayment.class);
		register("qbAddBillPaymentCreditCard", AddBillPayment.class);
		register("qbUpdateBillPaymentCreditCard", UpdateBillPayment.class);
		register("qbSearchReceivePayment", ReceivePaymentSearch.class);
		register("qbGetReceivePayment", GetReceivePayment.class);
		register("qbAddReceivePayment", AddReceivePayment.class);
		register("qbUpdateReceivePayment", UpdateReceivePayment.class);
		register("qbDeleteReceivePayment", DeleteReceivePaymentCommand.class);
		// the QBXML entities Invoice, ItemReceipt, JournalEntry, PurchaseOrder, SalesOrder, SalesReceipt, Charge, TimeTracking, Account, Item
		Class[][] entities = { { SearchInvoices.class, GetInvoice.class, AddInvoice.class, UpdateInvoice.class, DeleteInvoice.class },
				{ SearchItemReceipts.class, GetItemReceipt.class, AddItemReceipt.class, UpdateItemReceipt.class, DeleteItemReceipt.class },
				{ SearchJournalEntries.class, GetJournalEntry.class, AddJournalEntry.class, UpdateJournalEntry.class, DeleteJournalEntry.class },
				{ PurchaseOrderSearch.class, GetPurchaseOrder.class, AddPurchaseOrder.class, UpdatePurchaseOrder.class, DeletePurchaseOrder.class },
				{ SearchSalesOrders.class, GetSalesOrder.class, AddSalesOrder.class, UpdateSalesOrder.class, DeleteSalesOrder.class },
				{ SearchSalesReceipts.class, GetSalesReceipt.class, AddSalesReceipt.class, SalesReceiptUpdate.class, DeleteSalesReceipt.class },
				{ SearchStatementCharges.class, GetStatementCharge.class, AddStatementCharge.class, UpdateStatementCharge.class, DeleteStatementCharge.class },
				{ SearchTimeTracking.class, GetTimeTracking.class, AddTimeTracking.class, UpdateTimeTracking.class, DeleteTimeTracking.class },
				{ SearchAccounts.class, GetAccount.class, AddAccountRequest.class, UpdateAccount.class, DeleteAccount.class },
				{ SearchItems.class, GetItem.class, AddItem.class, ItemUpdateRequest.class, DeleteItem.class } };
		// Row e of entities must line up with names[e], and each row must list its classes in the
		// verb order below (search, get, add, update, delete); a row out of step binds names to
		// the wrong classes without any error.
		String[] names = { "Invoice", "ItemReceipt", "JournalEntry", "PurchaseOrder", "SalesOrder", "SalesReceipt", "Charge", "TimeTracking", "Account", "Item" };
		String[] verbs = { "qbSearch", "qbGet", "qbAdd", "qbUpdate", "qbDelete" };
		// Builds every verb and entity pair by concatenation: e = 6, v = 0 gives "qbSearch" +
		// "Charge" = "qbSearchCharge", bound to entities[6][0], SearchStatementCharges; ten names
		// by five verbs make fifty registrations.
		for (int e = 0; e < names.length; e++) for (int v = 0; v < verbs.length; v++) register(verbs[v] + names[e], entities[e][v]);
		// Bills, Checks, CreditCardCredits, CreditMemos, Customers, Deposits, Employees, Estimates,
		// InventoryAdjustments, VendorCredits, Vendors
		register("qbSearchBill", BillSearch.class);
		register("qbGetBill", GetBill.class);
		register("qbAddBill", AddBill.class);
		register("qbUpdateBill", UpdateBill.class);
		register("qbDeleteBill", DeleteBill.class);
		register("qbSearchCheck", CheckSearch.class);
		register("qbGetCheck", GetCheck.class);
		register("qbAddCheck", AddCheck.class);
		register("qbUpdateCheck", UpdateCheck.class);
		register("qbDeleteCheck", DeleteCheck.class);
		register("qbSearchCreditCardCredit", CreditCardCreditSearch.class);
		register("qbGetCreditCardCredit", GetCreditCardCredit.class);
		register("qbAddCreditCardCredit", AddCreditCardCredit.class);
		register("qbUpdateCreditCardCredit", UpdateCreditCardCredit.class);
		register("qbDeleteCreditCardCredit", DeleteCreditCardCredit.class);
		register("qbSearchVendorCredit", VendorCreditSearch.class);
		register("qbGetVendorCredit", GetVendorCredit.class);
		register("qbAddVendorCredit", AddVendorCredit.class);
		register("qbUpdateVendorCredit", UpdateVendorCredit.class);
		register("qbDeleteVendorCredit", DeleteVendorCredit.class);
		register("qbSearchCreditMemo", CreditMemoSearch.class);
		register("qbGetCreditMemo", GetCreditMemo.class);
		register("qbAddCreditMemo", AddCreditMemo.class);
		register("qbUpdateCreditMemo", UpdateCreditMemo.class);
		register("qbDeleteCreditMemo", DeleteCreditMemo.class);
		register("qbSearchEstimate", EstimateSearch.class);
		register("qbGetEstimate", GetEstimate.class);
		register("qbAddEstimate", AddEstimate.class);
		register("qbUpdateEstimate", UpdateEstimate.class);
		register("qbDeleteEstimate", DeleteEstimate.class);
		register("qbSearchCustomer", CustomerSearch.class);
		register("qbGetCustomer", GetCustomer.class);
		register("qbAddCustomer", AddCustomer.class);
		register("qbUpdateCustomer", UpdateCustomer.class);
		register("qbDeleteCustomer", DeleteCustomer.class);
		register("qbSearchVendor", VendorSearch.class);
		register("qbGetVendor", GetVendor.class);
		register("qbAddVendor", AddVendor.class);
		register("qbUpdateVendor", UpdateVendor.class);
		register("qbDeleteVendor", DeleteVendor.class);
		register("qbSearchEmployee", EmployeeSearch.class);
		register("qbGetEmployee", GetEmployee.class);
		register("qbAddEmployee", AddEmployee.class);
		register("qbUpdateEmployee", UpdateEmployee.class);
		register("qbDeleteEmployee", DeleteEmployee.class);
		register("qbSearchDeposit", DepositSearch.class);
		register("qbGetDeposit", GetDeposit.class);
		register("qbAddDeposit", AddDeposit.class);
		register("qbUpdateDeposit", UpdateDeposit.class);
		register("qbDeleteDeposit", DeleteDeposit.class);
		// InventoryAdjustment gets search, get, add and delete names only, so lookup of
		// qbUpdateInventoryAdjustment throws the not-found QbException.
		register("qbSearchInventoryAdjustment", InventoryAdjustmentSearch.class);
		register("qbGetInventoryAdjustment", GetInventoryAdjustment.class);
		register("qbAddInventoryAdjustment", AddInventoryAdjustment.class);
		register("qbDeleteInventoryAdjustment", DeleteInventoryAdjustment.class);
		// reports (DESKTOPEXECUTEREPORT runs "qb" + reportname)
		register("qbGeneralDetailReport", GeneralDetailReportRequest.class);
		// the generic operations and the stored procedures
		register("qbSearchEntities", EntityQueryHandler.class);
		register("qbGet", GenericGet.class);
		register("qbAdd", GenericAdd.class);
		register("qbUpdate", QbGenericUpdate.class);
		register("qbDelete", GenericDelete.class);
		// A trailing "!" marks a required parameter; these names also go into the operation table,
		// so lookup("getdeleted") returns a new GetDeletedRowsProcedure.
		registerProcedure("GetDeleted", GetDeletedRowsProcedure.class, "table!", "startmodifieddate", "endmodifieddate");
		registerProcedure("ListMerge", ListMergeOperation.class, "listtype!", "fromid!", "toid!");
		// With no parameter names the varargs array is empty, so procedureParameters returns an
		// empty array here rather than null, which is kept for names that are not procedures.
		registerProcedure("TestConnection", TestConnectionOperation.class);
		registerProcedure("CloseConnection", CloseConnectionOperation.class, "connectionid!");
	}

	/** Registers a stored procedure (EXEC/CALL name) with the names of its parameters in order ("name!": a required one). */
	static void registerProcedure(String name, Class operation, String... parameters) {
		register(name, operation);
		PROCEDURES.put(name, parameters);
	}

	/** The stored procedures, in the order they were registered. */
	public static List<String> procedures() {
		// Returns a new list, so callers may change it without touching the registry; its order is
		// registration order.
		return new ArrayList<String>(PROCEDURES.keySet());
	}

	/** The parameters of a stored procedure (any case), or null when it is none. */
	public static String[] procedureParameters(String name) {
		// A linear scan with equalsIgnoreCase, because PROCEDURES keys keep their original case.
		for (Map.Entry<String, String[]> e : PROCEDURES.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
		return null;
	}

	/** Registers the class of a sub-operation. */
	static void register(String name, Class operation) {
		OPERATIONS.put(name.toLowerCase(), operation);
	}

	/** True when a sub-operation of that name is registered. */
	public static boolean has(String name) {
		return OPERATIONS.containsKey(name.toLowerCase());
	}

	/** A new instance of the named sub-operation. */
	public static Operation lookup(String name) throws QbException {
		Class c = OPERATIONS.get(name.toLowerCase());
		// An unknown name throws QbException with code rsb:load_operation rather than returning
		// null.
		if (c == null) throw new QbException("rsb:load_operation", "The operation '" + name + "' could not be found.");
		try {
			// Each call builds a new instance through the no-argument constructor, so callers
			// share no operation object through this class. A class that lacks that constructor,
			// cannot be accessed or is not an Operation ends in the catch below.
			return (Operation) c.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// Every such failure, a ClassCastException included, is rethrown as QbException with
			// the same code and DataException.describe(e) appended to the message.
			throw new QbException("rsb:load_operation", "Unable to instantiate the operation " + name + ". " + DataException.describe(e));
		}
	}

	/** The name of a sub-operation that exists. */
	public static String buildQuery(String name) throws QbException {
		// Checks existence only, without creating an instance; the name comes back exactly as
		// passed, not lower-cased.
		if (!OPERATIONS.containsKey(name.toLowerCase())) throw new QbException("rsb:load_operation", "The operation '" + name + "' could not be found.");
		return name;
	}
}
