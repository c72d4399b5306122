package IxveZo;

/**
 * The kind of item a report covers (QBXML ItemTypeFilter); the first value, none, sets no filter.
 * ItemType is this type under another name.
 */
class ItemTypeFilter extends NamedValue {
	private static final ItemTypeFilter[] VALUES = list(", AllExceptFixedAsset, Assembly, Discount, FixedAsset, Inventory, InventoryAndAssembly, NonInventory, OtherCharge, Payment, Sales, SalesTax, Service", ItemTypeFilter::new, ItemTypeFilter[]::new);
	public static final ItemTypeFilter DEFAULT = VALUES[0];

	ItemTypeFilter(String value) {
		super("ItemTypeFilter", value);
	}

	public static ItemTypeFilter parse(String text) throws ValidationException {
		return parse("ItemTypeFilter", VALUES, text);
	}

	public static String getValidNames() {
		return names(VALUES);
	}
}
