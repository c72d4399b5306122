package IxveZo;

import org.w3c.dom.Element;

/**
 * The Item component (ItemEntity as ItemUpdateRequest names it): an item of one of the QBXML item
 * types, its fields in the order of its type. Services, non-inventory and other-charge items keep
 * their description, price and account in SalesOrPurchase (SalesOrPurchaseMod in an update);
 * inventory items have sales and purchase fields of their own; discounts and sales taxes a rate.
 * The type is set by name (setType) for an add, and read from the Ret (ItemServiceRet ...).
 */
class ItemEntity extends LineEntityBase {
	private static final String[] ORDERS = { "Name IsActive ParentRef SalesTaxCodeRef SalesOrPurchase",
			"Name IsActive ParentRef SalesTaxCodeRef SalesDesc SalesPrice IncomeAccountRef PurchaseDesc PurchaseCost COGSAccountRef AssetAccountRef QuantityOnHand",
			"Name IsActive ParentRef SalesTaxCodeRef SalesOrPurchase", "Name IsActive ParentRef SalesTaxCodeRef SalesOrPurchase",
			"Name IsActive ParentRef SalesTaxCodeRef SalesDesc SalesPrice IncomeAccountRef PurchaseDesc PurchaseCost COGSAccountRef AssetAccountRef",
			"Name IsActive ItemDesc", "Name IsActive ItemDesc", "Name IsActive ParentRef ItemDesc SalesTaxCodeRef DiscountRate AccountRef",
			"Name IsActive ItemDesc", "Name IsActive ItemDesc TaxRate", "Name IsActive ItemDesc", "Name IsActive ItemDesc" };
	protected int itemType;
	private BoundedStringField name, spDesc, salesDesc, itemDesc, purchaseDesc;
	private DecimalColumn spPrice, salesPrice, rate, purchaseCost;
	private RefField spAccount, incomeAccount, account, cogsAccount, assetAccount;

	ItemEntity() {
		listObject = true;
		entityTypes = new EntityType[] { new EntityType("ItemService"), new EntityType("ItemInventory"), new EntityType("ItemNonInventory"),
				new EntityType("ItemOtherCharge"), new EntityType("ItemInventoryAssembly"), new EntityType("ItemFixedAsset"), new EntityType("ItemSubtotal"),
				new EntityType("ItemDiscount"), new EntityType("ItemPayment"), new EntityType("ItemSalesTax"), new EntityType("ItemSalesTaxGroup"),
				new EntityType("ItemGroup") };
		initFields();
	}

	/** The description, price and account of a service, non-inventory or other-charge item. */
	private final class SalesOrPurchase extends BaseElement {
		SalesOrPurchase() {
			init("SalesOrPurchase", 1, 1, 2);
		}

		@Override
		protected void initColumns() {
			spDesc = new BoundedStringField(null, "", "Desc", "Desc", 1, 1, 2);
			spPrice = new DecimalColumn(null, "", "Price", "Price", 1, 1, 2);
			spAccount = new RefField(null, "", "Account", "AccountRef", 1, 1, 2);
			columns = new Column[] { spDesc, spPrice, spAccount };
			columnCount = 3;
		}

		@Override
		String toXml(int mode) throws DataException {
			String tag = mode == MOD ? "SalesOrPurchaseMod" : "SalesOrPurchase";
			return "<" + tag + ">" + inner(mode) + "</" + tag + ">";
		}
	}

	@Override
	int getEntityIndex() {
		return itemType;
	}

	@Override
	protected void initFields() {
		ColumnField[] h = listHeader();
		name = str("Name", "Name");
		name.addMode = 0;
		salesDesc = str("SalesDesc", "SalesDesc");
		itemDesc = str("ItemDesc", "ItemDesc");
		purchaseDesc = str("PurchaseDesc", "PurchaseDesc");
		salesPrice = number("SalesPrice", "SalesPrice");
		rate = number("Rate", getTypeName().equals("ItemSalesTax") ? "TaxRate" : "DiscountRate");
		purchaseCost = number("PurchaseCost", "PurchaseCost");
		incomeAccount = ref("IncomeAccount", "IncomeAccountRef");
		account = ref("Account", "AccountRef");
		cogsAccount = ref("COGSAccount", "COGSAccountRef");
		assetAccount = ref("AssetAccount", "AssetAccountRef");
		ColumnField[] all = { name, flag("IsActive", "IsActive"), ref("Parent", "ParentRef"), ref("SalesTaxCode", "SalesTaxCodeRef"), new SalesOrPurchase(),
				salesDesc, salesPrice, incomeAccount, purchaseDesc, purchaseCost, cogsAccount, assetAccount,
				new DecimalColumn(this, "", "QuantityOnHand", "QuantityOnHand", 1, 2, 2), itemDesc, rate, account };
		String[] names = ORDERS[itemType].split(" ");
		ColumnField[] c = new ColumnField[4 + names.length];
		System.arraycopy(h, 0, c, 0, 4);
		for (int i = 0; i < names.length; i++) for (ColumnField f : all) if (f.getXmlName().equals(names[i])) c[4 + i] = f;
		setColumns(c);
	}

	/** Chooses the item type by its name, with or without "Item" (Service, ItemInventory ...). */
	public void setType(String type) {
		for (int i = 0; i < entityTypes.length; i++) {
			if (entityTypes[i].getName().equalsIgnoreCase(type) || entityTypes[i].getName().equalsIgnoreCase("Item" + type)) {
				itemType = i;
				initFields();
				return;
			}
		}
		throw new ErrorCodeException(302, "Unknown item type: " + type + ".");
	}

	/** The type name without "Item" (Service, Inventory ...). */
	public String getType() {
		return getTypeName().substring(4);
	}

	/** Reads an item of any type from its Ret, taking the type from the element name. */
	@Override
	void read(Element r) throws DataException {
		String t = r.getNodeName().replaceAll("Ret$", "");
		if (!t.equals(getTypeName())) setType(t);
		super.read(r);
	}

	/** Reads the item with that id (of whatever type) from QuickBooks. */
	@Override
	public void get(String id) throws DataException {
		if (StringUtil.isEmpty(id)) throw new ErrorCodeException(106, "The id of the Item must be given.");
		Element rs = send("<ItemQueryRq><ListID>" + XmlUtil.escape(id) + "</ListID><OwnerID>0</OwnerID></ItemQueryRq>", false);
		for (Element r : children(rs, null)) {
			read(r);
			return;
		}
		throw new DataException(500, "The Item with id \"" + id + "\" could not be found in QuickBooks.");
	}

	private boolean has(String xmlName) {
		return ORDERS[itemType].contains(xmlName);
	}

	public void setName(String v) { name.setModifiedValue(v); }
	public String getName() { return name.getValue(); }

	public String getDescription() { return has("SalesOrPurchase") ? spDesc.getValue() : has("SalesDesc") ? salesDesc.getValue() : itemDesc.getValue(); }
	public void setDescription(String v) { (has("SalesOrPurchase") ? spDesc : has("SalesDesc") ? salesDesc : itemDesc).setModifiedValue(v); }
	public String getPrice() { return has("SalesOrPurchase") ? spPrice.getValue() : has("SalesDesc") ? salesPrice.getValue() : rate.getValue(); }
	public void setPrice(String v) { (has("SalesOrPurchase") ? spPrice : has("SalesDesc") ? salesPrice : rate).setModifiedValue(v); }
	RefField accountRef() { return has("SalesOrPurchase") ? spAccount : has("SalesDesc") ? incomeAccount : account; }
	public String getPurchaseDescription() { return purchaseDesc.getValue(); }
	public void setPurchaseDescription(String v) { purchaseDesc.setModifiedValue(v); }
	public String getPurchaseCost() { return purchaseCost.getValue(); }
	public void setPurchaseCost(String v) { purchaseCost.setModifiedValue(v); }
	public String getCOGSAccount() { return cogsAccount.getFullName(); }
	public void setCOGSAccount(String v) { cogsAccount.setFullName(v); }
	public String getAssetAccount() { return assetAccount.getFullName(); }
	public void setAssetAccount(String v) { assetAccount.setFullName(v); }
}
