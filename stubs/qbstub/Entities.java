// Stand-in for QuickBooks Desktop behind the connector URL (not QuickBooks itself): the table of what differs per entity.
package qbstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The few facts the stand-in cannot read from QBXML's naming conventions: which names are lists or
 *  transactions, which lists share a name space, which Ret carries a FullName, and what a Ref points at. */
final class Entities {
	static final List<String> ITEMS = List.of("ItemService", "ItemNonInventory", "ItemOtherCharge", "ItemInventory",
		"ItemInventoryAssembly", "ItemFixedAsset", "ItemSubtotal", "ItemDiscount", "ItemPayment", "ItemSalesTax",
		"ItemSalesTaxGroup", "ItemGroup");
	static final List<String> NAMES = List.of("Customer", "Vendor", "Employee", "OtherName");
	static final List<String> TERMS = List.of("StandardTerms", "DateDrivenTerms");
	static final Set<String> TXNS = Set.of("ARRefundCreditCard", "Bill", "BillPaymentCheck", "BillPaymentCreditCard",
		"BuildAssembly", "Charge", "Check", "CreditCardCharge", "CreditCardCredit", "CreditMemo", "Deposit", "Estimate",
		"InventoryAdjustment", "Invoice", "ItemReceipt", "JournalEntry", "PurchaseOrder", "ReceivePayment", "SalesOrder",
		"SalesReceipt", "SalesTaxPaymentCheck", "TimeTracking", "Transfer", "TransferInventory", "VehicleMileage",
		"VendorCredit");
	static final Set<String> LISTS = Set.of("Account", "Customer", "Vendor", "Employee", "OtherName", "Class",
		"StandardTerms", "DateDrivenTerms", "SalesRep", "SalesTaxCode", "ShipMethod", "PaymentMethod", "CustomerMsg",
		"CustomerType", "VendorType", "JobType", "PriceLevel", "PayrollItemWage", "PayrollItemNonWage", "InventorySite",
		"UnitOfMeasureSet", "ToDo", "Vehicle", "BillingRate", "WorkersCompCode", "ItemService", "ItemNonInventory",
		"ItemOtherCharge", "ItemInventory", "ItemInventoryAssembly", "ItemFixedAsset", "ItemSubtotal", "ItemDiscount",
		"ItemPayment", "ItemSalesTax", "ItemSalesTaxGroup", "ItemGroup");
	/** Lists whose Ret has FullName, ParentRef and Sublevel. */
	static final Set<String> HIERARCHICAL = Set.of("Account", "Customer", "Class", "CustomerType", "VendorType",
		"JobType", "ItemService", "ItemNonInventory", "ItemOtherCharge", "ItemInventory", "ItemInventoryAssembly",
		"ItemDiscount");
	/** Sales transactions: Subtotal, sales tax and TotalAmount. */
	static final Set<String> SALES = Set.of("Invoice", "CreditMemo", "Estimate", "SalesOrder", "SalesReceipt");

	static boolean known(String type) {
		return TXNS.contains(type) || LISTS.contains(type);
	}

	/** The types a query or a ListDataExtType names: "Item", "Entity" and "Terms" span several. */
	static List<String> members(String name) {
		switch (name) {
			case "Item": return ITEMS;
			case "Entity": return NAMES;
			case "Terms": return TERMS;
			default: return known(name) ? List.of(name) : List.of();
		}
	}

	/** The name space a list element's name must be unique in. */
	static String family(String type) {
		return ITEMS.contains(type) ? "Item" : NAMES.contains(type) ? "Entity" : TERMS.contains(type) ? "Terms" : type;
	}

	/** The element that holds a list element's own name. */
	static String nameElement(String type) {
		return type.equals("SalesRep") ? "Initial" : "Name";
	}

	/** The list types an {@code <XRef>} in an aggregate of type {@code owner} may point at, or null when the
	 *  stand-in keeps no such list (templates, currencies, sites ...) and passes the ref through as given. */
	static List<String> refTargets(String ref, String owner) {
		String b = ref.substring(0, ref.length() - 3);
		if (b.equals("Parent")) return List.of(owner);
		if (b.endsWith("Account")) return List.of("Account");
		if (b.endsWith("Vendor")) return List.of("Vendor");
		if (b.endsWith("Class")) return List.of("Class");
		if (b.endsWith("TaxCode")) return List.of("SalesTaxCode");
		if (b.equals("ItemSalesTax") || b.equals("ItemPurchaseTax")) return List.of("ItemSalesTax", "ItemSalesTaxGroup");
		if (b.equals("PayrollItem")) return List.of("PayrollItemWage");
		if (b.endsWith("Entity") || b.equals("ReceiveFrom")) return NAMES;
		List<String> m = members(b);
		return m.isEmpty() ? null : new ArrayList<>(m);
	}

	private Entities() {}
}
