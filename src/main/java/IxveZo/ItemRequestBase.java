/*
 * Shared steps for item operations: it declares the input and output descriptions as strings,
 * copies request parameters onto an ItemEntity, and writes the entity back as output rows. A
 * subclass picks add or update through getMode, which getValueMode forwards, and the add-only
 * steps run only when that mode is 0. The outputitem parameter decides the rows: outputEntity
 * writes one row for the item, outputRelated one row per child of the returned item, and whichever
 * is not chosen writes nothing. Both build their rows through writeItem.
 */
package IxveZo;

import org.w3c.dom.Element;

/**
 * The base of the Item operations: the item inputs set on the Item component (ItemEntity), and
 * its output rows: one per item, or (outputitem lineitem) one per item of an item group, or
 * (salestaxitem) one per sales tax of a sales tax group. getMode gives the mode: 0 add, 1 update.
 */
public class ItemRequestBase extends QbRequestBase {
	/**
	 * The static strings are concatenated into the operation's declared parameters; the outputs
	 * ending in # are the per-row columns outputRelated fills.
	 */
	public static String connectionInputs = namespaceDecl + commonParams;
	public static String commonInputs = "<input name=type desc='The item type: Service, Inventory, NonInventory, OtherCharge, InventoryAssembly, "
			+ "FixedAsset, Subtotal, Discount, Payment, SalesTax, SalesTaxGroup or Group.' default='Service'/>"
			+ "<input name=isactive desc='Whether the item is active.'/><input name=parentname desc='The full name of the parent item.'/>"
			+ "<input name=parentid desc='The id of the parent item.'/><input name=salestaxcode desc='The sales tax code of the item.'/>";
	public static String itemInputs = "<input name=description desc='The description of the item on sales.'/>"
			+ "<input name=purchasedescription desc='The description of an inventory item on purchases.'/>"
			+ "<input name=quantityonhand desc='The quantity of an inventory item on hand when it is added.'/>";
	public static String priceInputs = "<input name=price desc='The sales price (a rate for a discount or sales tax item).'/>"
			+ "<input name=purchasecost desc='The purchase cost of an inventory item.'/>";
	public static String itemOutputs = "<output name=id desc='The id of the item.'/><output name=name desc='The name of the item.'/>"
			+ "<output name=fullname desc='The full name of the item (with its parents).'/><output name=type desc='The item type.'/>"
			+ "<output name=isactive desc='Whether the item is active.'/><output name=parentname desc='The parent item.'/>"
			+ "<output name=parentid desc='The id of the parent item.'/><output name=sublevel desc='How many parents the item has.'/>"
			+ "<output name=description desc='The description of the item.'/><output name=price desc='The sales price or rate of the item.'/>"
			+ "<output name=account desc='The income (or expense) account of the item.'/><output name=accountid desc='The id of that account.'/>"
			+ "<output name=purchasedescription desc='The purchase description.'/><output name=purchasecost desc='The purchase cost.'/>"
			+ "<output name=cogsaccount desc='The cost of goods sold account.'/><output name=assetaccount desc='The inventory asset account.'/>"
			+ "<output name=quantityonhand desc='The quantity on hand of an inventory item.'/><output name=salestaxcode desc='The sales tax code.'/>"
			+ "<output name=lineitemname# desc='An item of the group, or a sales tax of the group.'/><output name=lineitemid# desc='Its id.'/>"
			+ "<output name=lineitemquantity# desc='Its quantity in the group.'/>"
			+ "<output name=timecreated desc='When the item was created.'/><output name=timemodified desc='When the item was last modified.'/>"
			+ "<output name=editsequence desc='The edit sequence of the item.'/>" + customFieldOutputParams;

	/**
	 * Here it is -1, neither add nor update, so the mode-0 steps below are skipped unless a
	 * subclass overrides this.
	 */
	protected int getMode() {
		return -1;
	}

	@Override
	protected int getValueMode() {
		return getMode();
	}

	/** The connection, and for an add the item type. */
	protected void applyCommonInputs(RequestParams p, ItemEntity item) throws QbException {
		configureSession(p, item);
		// The type is applied only on an add, and only when the parameter is non-empty.
		if (getValueMode() == 0 && !StringUtil.isEmpty(p.get("type"))) item.setType(p.get("type"));
	}

	/** The item's own fields. */
	protected void applyItemInputs(RequestParams p, ItemEntity item) throws QbException {
		// The name uses a null check rather than hasValue, so on an add an empty name still
		// reaches setName.
		if (getValueMode() == 0 && p.get("name") != null) item.setName(p.get("name"));
		// Fields without typed setters go through config as key=value text, e.g. isactive=true
		// becomes config("IsActive=true").
		if (hasValue(p.get("isactive"))) item.config("IsActive=" + p.get("isactive"));
		if (hasValue(p.get("parentname"))) item.config("ParentName=" + p.get("parentname"));
		if (hasValue(p.get("parentid"))) item.config("ParentId=" + p.get("parentid"));
		if (hasValue(p.get("salestaxcode"))) item.config("SalesTaxCodeName=" + p.get("salestaxcode"));
		if (hasValue(p.get("description"))) item.setDescription(p.get("description"));
		if (hasValue(p.get("price"))) item.setPrice(p.get("price"));
		if (hasValue(p.get("purchasedescription"))) item.setPurchaseDescription(p.get("purchasedescription"));
		if (hasValue(p.get("purchasecost"))) item.setPurchaseCost(p.get("purchasecost"));
		if (hasValue(p.get("quantityonhand"))) item.config("QuantityOnHand=" + p.get("quantityonhand"));
	}

	/** The accounts of the item. */
	protected void applyAccountInputs(RequestParams p, ItemEntity item) throws QbException {
		// account and accountid feed the same reference, one by full name and one by list id.
		if (hasValue(p.get("account"))) item.accountRef().setFullName(p.get("account"));
		if (hasValue(p.get("accountid"))) item.accountRef().setListId(p.get("accountid"));
		if (hasValue(p.get("cogsaccount"))) item.setCOGSAccount(p.get("cogsaccount"));
		if (hasValue(p.get("assetaccount"))) item.setAssetAccount(p.get("assetaccount"));
	}

	/** Writes the item as one row, unless its group lines or sales taxes are asked for. */
	protected void outputEntity(RequestParams p, ItemEntity item) throws QbException {
		outputEntity(p, item, "");
	}

	protected void outputEntity(RequestParams p, ItemEntity item, String next) throws QbException {
		String kind = p.get("outputitem");
		// With outputitem lineitem or salestaxitem, no item row is written, leaving the rows to
		// outputRelated, so a caller running both gets one kind of output.
		if ("lineitem".equals(kind) || "salestaxitem".equals(kind)) return;
		writeItem(p, item);
		// rows@next is set on every row; the two-argument overload passes an empty string.
		p.setOutput("rows@next", next);
		p.nextRow();
	}

	/** Writes one row per item of an item group (lineitem) or sales tax of a group (salestaxitem). */
	protected void outputRelated(RequestParams p, ItemEntity item) throws QbException {
		outputRelated(p, item, "");
	}

	protected void outputRelated(RequestParams p, ItemEntity item, String next) throws QbException {
		String kind = p.get("outputitem");
		// lineitem reads ItemGroupLine children and salestaxitem reads ItemSalesTaxRef; any other
		// value, or an item with no returned data, writes nothing.
		String child = "lineitem".equals(kind) ? "ItemGroupLine" : "salestaxitem".equals(kind) ? "ItemSalesTaxRef" : null;
		if (child == null || item.getRet() == null) return;
		for (Element e : QuickBooksObjectBase.children(item.getRet(), child)) {
			// A group line holds its item in an ItemRef child, while a sales-tax entry is itself
			// the reference, so name and id come from ref but quantity always comes from e.
			Element ref = child.equals("ItemGroupLine") ? QuickBooksObjectBase.child(e, "ItemRef") : e;
			// Each child row repeats all item columns and adds that child's name, id and quantity,
			// so a group with three lines gives three rows.
			writeItem(p, item);
			p.setOutput("lineitemname#", QuickBooksObjectBase.text(ref, "FullName"));
			p.setOutput("lineitemid#", QuickBooksObjectBase.text(ref, "ListID"));
			p.setOutput("lineitemquantity#", QuickBooksObjectBase.text(e, "Quantity"));
			p.setOutput("rows@next", next);
			p.nextRow();
		}
	}

	private void writeItem(RequestParams p, ItemEntity item) throws QbException {
		// Name/value pairs in one flat array: each even index holds an output name and the next
		// index holds its value.
		String[] out = { "id", item.getId(), "name", item.getName(), "fullname", item.config("FullName"), "type", item.getType(), "isactive",
				item.config("IsActive"), "parentname", item.config("ParentName"), "parentid", item.config("ParentId"), "sublevel", item.config("Sublevel"),
				"description", item.getDescription(), "price", item.getPrice(), "account", item.accountRef().getFullName(), "accountid",
				item.accountRef().getListId(), "purchasedescription", item.getPurchaseDescription(), "purchasecost", item.getPurchaseCost(), "cogsaccount",
				item.getCOGSAccount(), "assetaccount", item.getAssetAccount(), "quantityonhand", item.config("QuantityOnHand"), "salestaxcode",
				item.config("SalesTaxCodeName"), "timecreated", item.config("TimeCreated"), "timemodified", item.config("TimeModified"), "editsequence",
				item.config("EditSequence") };
		// Steps by 2, so out[0]="id" is written with out[1], the item id, and so on; the array
		// must keep an even length.
		for (int i = 0; i < out.length; i += 2) p.setOutput(out[i], out[i + 1]);
		// Custom-field columns are added from the response XML after the fixed columns.
		readCustomFields(p, item.getResponseXml());
	}
}
