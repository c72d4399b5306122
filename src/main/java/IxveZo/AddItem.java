/*
 * Adds an Item to QuickBooks, or only saves its request to a file. execute fills one ItemEntity
 * with the common, item and account inputs, then either saves the request or adds the item and
 * writes it and its related rows. describe builds the input and output declaration that getInfo
 * returns.
 */
package IxveZo;

public class AddItem extends ItemRequestBase implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Adds an Item of the type given (a service item unless told otherwise).
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		ItemEntity item = new ItemEntity();
		applyCommonInputs(p, item);
		applyItemInputs(p, item);
		applyAccountInputs(p, item);
		// A non-empty writetofile returns right after saving, so add and both output steps are
		// skipped.
		if (!StringUtil.isEmpty(p.get("writetofile"))) {
			item.config("FullRequest=True");
			saveRequestToFile(p, item.getRequestXml());
			return;
		}
		item.add();
		outputEntity(p, item);
		outputRelated(p, item);
	}

	public String describe() {
		return "<rsb:info desc='Adds an Item in QuickBooks.'>" + connectionInputs + writeToFileParam + "<input name=name desc='The name of the item.' required=true/>"
				+ commonInputs + "<input name=account desc='The income (or expense) account of the item.'/>"
				+ "<input name=cogsaccount desc='Cost of Goods Sold account of an inventory item.'/><input name=assetaccount desc='Inventory asset account.'/>"
				+ "<input name='outputitem' desc='The type of item to output.' default='entity' values='entity,lineitem,salestaxitem'/>" + itemInputs + priceInputs
				+ itemOutputs + "</rsb:info>";
	}

	@Override
	protected int getMode() {
		return 0;
	}
}
