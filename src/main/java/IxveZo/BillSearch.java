/*
 * Answers a Bill search: getInfo describes the operation's inputs and outputs, and execute hands
 * PagedSearch two callbacks. The first sets up a query on Bill with vendor and accounts-payable
 * filters; the second loads each returned record into a BillData and writes it out.
 */
package IxveZo;

public class BillSearch extends BillRequestBuilder implements Operation {
	public String getInfo() {
		return "<rsb:info desc='Searches Bills in QuickBooks by reference number, vendor, account and dates.'>" + namespaceDecl + commonParams
				+ "<input name='vendorname' desc='The vendor of the Bills.'/><input name='vendorid' desc='The id of the vendor of the Bills.'/>"
				+ "<input name='accountspayable' desc='The Accounts Payable account.'/><input name='accountspayableid' desc='The id of the Accounts Payable account.'/>"
				+ PagedSearch.SEARCH_INPUTS + AddBill.OUTPUT_ITEM + AddBill.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("Bill");
			PagedSearch.txnFilters(this, p, s, "vendorname", "vendorid", "accountspayable", "accountspayableid");
		}, (ret, next) -> {
			BillData bill = new BillData();
			// The config call comes before load, so the setting is in force while the returned
			// record is read.
			bill.config("EnforceMaxLength=False");
			bill.load(ret);
			writeResponse(p, bill, next);
		});
	}
}
