/*
 * Answers a vendor credit search. getInfo builds the rsb:info block of its inputs and outputs, and
 * execute gives PagedSearch.run two callbacks: one names the VendorCredit query and adds the
 * vendor and payables-account filters, and one loads each returned text into a QuickbooksGateway
 * and writes it out with the next value.
 */
package IxveZo;

public class VendorCreditSearch extends VendorCreditRequest implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem,expenseitem,linkedtxn'/>";
	/**
	 * The output fields come in this order: transaction fields, then line, expense and
	 * linked-transaction item fields.
	 */
	static final String OUTPUTS = outputFields + outputItemFields + outputExpenseFields + outputLinkedTxnFields;

	public String getInfo() {
		return "<rsb:info desc='Searches VendorCredits in QuickBooks.'>" + namespaceDecl + commonParams + "<input name='vendorname' desc='The vendor of the credits.'/><input name='vendorid' desc='The id of the vendor.'/><input name='accountspayable' desc='The Accounts Payable account.'/><input name='accountspayableid' desc='The id of the Accounts Payable account.'/>"
				+ PagedSearch.SEARCH_INPUTS + VendorCreditSearch.OUTPUT_ITEM + VendorCreditSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("VendorCredit");
			PagedSearch.txnFilters(this, p, s, "vendorname", "vendorid", "accountspayable", "accountspayableid");
		}, (ret, next) -> {
			QuickbooksGateway data = new QuickbooksGateway();
			// Set before load, so the setting is in place while ret is read.
			data.config("EnforceMaxLength=False");
			data.load(ret);
			writeOutput(p, data, next);
		});
	}
}
