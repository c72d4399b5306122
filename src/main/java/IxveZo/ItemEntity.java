package IxveZo;

/**
 * The Item component (ItemEntity as ItemUpdateRequest names it): an item of one of the QBXML
 * item types, on the head every list object has.
 */
class ItemEntity extends EntityBase {
	protected int itemType;

	ItemEntity() {
		super(null);
		listObject = true;
		entityTypes = new EntityType[] { new EntityType("ItemService"), new EntityType("ItemInventory"), new EntityType("ItemNonInventory"),
				new EntityType("ItemOtherCharge"), new EntityType("ItemInventoryAssembly"), new EntityType("ItemFixedAsset"), new EntityType("ItemSubtotal"),
				new EntityType("ItemDiscount"), new EntityType("ItemPayment"), new EntityType("ItemSalesTax"), new EntityType("ItemSalesTaxGroup"),
				new EntityType("ItemGroup") };
		initFields();
	}

	@Override
	int getEntityIndex() {
		return itemType;
	}

	@Override
	protected void initFields() {
		setColumns(listHeader());
	}
}
