/*
 * Looks up one Item by id and writes it in two steps: outputEntity for the item, then
 * outputRelated on the same ItemEntity.
 */
package IxveZo;

public class GetItem extends ItemRequestBase implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Reads the Item (of whatever type) with the given id.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		ItemEntity item = new ItemEntity();
		// Common inputs are applied before the id check, so they are set on the item even when the
		// id is missing and the call then fails.
		applyCommonInputs(p, item);
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the Item you want to get.");
		item.setId(p.get("id"));
		outputEntity(p, item);
		outputRelated(p, item);
	}

	public String describe() {
		return "<rsb:info desc='Gets an Item from QuickBooks by its id.'>" + connectionInputs + "<input name=id desc='The id of the item.' required=true/>"
				+ "<input name='outputitem' desc='The type of item to output.' default='entity' values='entity,lineitem,salestaxitem'/>" + itemOutputs + "</rsb:info>";
	}
}
