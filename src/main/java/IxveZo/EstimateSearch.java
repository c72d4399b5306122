/*
 * Searches estimates page by page through PagedSearch.run, which takes two lambdas. The first
 * names the query Estimate and applies the transaction filters, with customername and customerid
 * as the customer inputs. The second loads each returned record into a new Estimate and writes it
 * with buildResponseWithPrefix. The customer helper copies customer and address inputs into an
 * Estimate for other operations.
 */
package IxveZo;

public class EstimateSearch extends EstimateXmlHandler implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem,linkedtxn'/>";
	/**
	 * Reuses the inherited outputFields as this operation's output list.
	 */
	static final String OUTPUTS = outputFields;

	public String getInfo() {
		return "<rsb:info desc='Searches Estimates in QuickBooks.'>" + namespaceDecl + commonParams + "<input name='customername' desc='The customer of the estimates.'/><input name='customerid' desc='The id of the customer.'/>"
				+ PagedSearch.SEARCH_INPUTS + EstimateSearch.OUTPUT_ITEM + EstimateSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("Estimate");
			PagedSearch.txnFilters(this, p, s, "customername", "customerid", null, null);
		}, (ret, next) -> {
			// A new Estimate is made for each returned record, so no values carry over from one
			// result to the next.
			Estimate data = new Estimate();
			// Configured before load, so the setting is already in force while the record is read.
			data.config("EnforceMaxLength=False");
			data.load(ret);
			buildResponseWithPrefix(p, data, next);
		});
	}

	/** The customer of an estimate (customername, customerid) and its billing and shipping addresses (billing*, shipping*). */
	static void customer(EstimateXmlHandler op, RequestParams p, Estimate data) throws QbException {
		// Only inputs that pass hasValue overwrite the customer; an absent customername or
		// customerid leaves the current reference as it is.
		if (op.hasValue(p.get("customername"))) data.setCustomerName(p.get("customername"));
		if (op.hasValue(p.get("customerid"))) data.setCustomerId(p.get("customerid"));
		// Each address is built on top of the estimate's current address text, so inputs that are
		// not given keep their existing parts.
		String bill = op.buildAddressXml(p, "billing", data.getBillingAddress()), ship = op.buildAddressXml(p, "shipping", data.getShippingAddress());
		// The setter is called only when the built text differs, because setBillingAddress always
		// marks the address as changed, and an untouched address would otherwise be flagged too.
		if (!bill.equals(data.getBillingAddress())) data.setBillingAddress(bill);
		if (!ship.equals(data.getShippingAddress())) data.setShippingAddress(ship);
	}
}
