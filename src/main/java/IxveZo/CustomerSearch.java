/*
 * Describes and runs a paged customer search, and gives the customer helpers a shared step for
 * applying the billing and shipping address inputs. execute sets the query type and the list
 * filters, then loads each returned customer into a new CustomerRecord for writeOutputRows.
 */
package IxveZo;

public class CustomerSearch extends CustomerXmlHandler implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a entity.' default='entity' values='entity,shipto,note'/>";
	/**
	 * Adds the ship-to address outputs and the note outputs (noteid, date, note) to outputSpec;
	 * each name ends in #.
	 */
	static final String OUTPUTS = outputSpec + "<output name=shiptoname# /><output name=shiptoaddr1# /><output name=shiptoaddr2# /><output name=shiptoaddr3# /><output name=shiptoaddr4# /><output name=shiptoaddr5# /><output name=shiptocity# /><output name=shiptostate# /><output name=shiptopostalcode# /><output name=shiptocountry# /><output name=shiptonote# /><output name=shiptodefaultshipto# /><output name=noteid# /><output name=date# /><output name=note# />";

	public String getInfo() {
		return "<rsb:info desc='Searches Customers in QuickBooks.'>" + namespaceDecl + commonParams + ""
				+ PagedSearch.LIST_INPUTS + CustomerSearch.OUTPUT_ITEM + CustomerSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryType(12);
			PagedSearch.listFilters(this, p, s);
		}, (ret, next) -> {
			CustomerRecord data = new CustomerRecord();
			data.config("EnforceMaxLength=False");
			data.load(ret);
			writeOutputRows(p, data, next);
		});
	}

	/** The billing and shipping addresses of a customer (billing*, shipping* inputs). */
	static void addresses(CustomerXmlHandler op, RequestParams p, CustomerRecord data) throws QbException {
		// Each built address is compared with the current one and set only when it differs,
		// because setBillingAddress and setShippingAddress always flag the aggregate as changed;
		// an address the inputs leave unchanged therefore stays unflagged.
		String bill = op.buildAddressXml(p, "billing", data.getBillingAddress()), ship = op.buildAddressXml(p, "shipping", data.getShippingAddress());
		if (!bill.equals(data.getBillingAddress())) data.setBillingAddress(bill);
		if (!ship.equals(data.getShippingAddress())) data.setShippingAddress(ship);
	}
}
