package IxveZo;

public class SearchItems extends ItemRequestBase implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches the Items of every type by name, active status and modified time, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("Item");
			PagedSearch.listFilters(this, p, s);
		}, (ret, next) -> {
			ItemEntity item = new ItemEntity();
			item.config("EnforceMaxLength=False");
			item.load(ret);
			outputEntity(p, item, next);
			outputRelated(p, item, next);
		});
	}

	public String describe() {
		return "<rsb:info desc='Searches the Items in QuickBooks by name, active status and modified time.'>" + connectionInputs
				+ "<input name=name desc='The name to match.'/><input name=namematchtype desc='How the name matches.' values='EXACT,STARTSWITH,ENDSWITH,CONTAINS'/>"
				+ "<input name=activestatus desc='Active items, inactive ones or all.' values='ACTIVE,INACTIVE,ALL'/>"
				+ EntryInputs.searchInputs("", "entity,lineitem,salestaxitem") + itemOutputs + "</rsb:info>";
	}
}
