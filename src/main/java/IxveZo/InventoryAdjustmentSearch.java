/*
 * Runs a paged InventoryAdjustment search. getInfo describes the inputs and outputs, and execute
 * gives PagedSearch two callbacks: one names the query and adds the customer and account filters,
 * and one loads each returned result into an InventoryAdjustmentData and passes it on to
 * processResponse.
 */
package IxveZo;

public class InventoryAdjustmentSearch extends InventoryAdjustmentRequest implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem'/>";
	static final String OUTPUTS = outputSchema;

	public String getInfo() {
		return "<rsb:info desc='Searches InventoryAdjustments in QuickBooks.'>" + namespaceDecl + commonParams + "<input name='customername' desc='The customer of the adjustments.'/><input name='customerid' desc='The id of the customer.'/><input name='account' desc='The adjustment account.'/><input name='accountid' desc='The id of the adjustment account.'/>"
				+ PagedSearch.SEARCH_INPUTS + InventoryAdjustmentSearch.OUTPUT_ITEM + InventoryAdjustmentSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("InventoryAdjustment");
			PagedSearch.txnFilters(this, p, s, "customername", "customerid", "account", "accountid");
		}, (ret, next) -> {
			// A new object for each result, so lines loaded from one result never join those of
			// another.
			InventoryAdjustmentData data = new InventoryAdjustmentData();
			data.config("EnforceMaxLength=False");
			data.load(ret);
			processResponse(p, data, next);
		});
	}
}
