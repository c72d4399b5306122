/*
 * Runs an item receipt search through PagedSearch.run, with transaction filters keyed on vendor
 * and payable-account inputs. Each record is loaded into an ItemReceiptData and written by
 * writeResponse only when PagedSearch.wanted accepts its line and linked-transaction counts.
 */
package IxveZo;

public class SearchItemReceipts extends ItemReceiptRequest implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches ItemReceipts by reference number, vendor, account and dates, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("ItemReceipt");
			PagedSearch.txnFilters(this, p, s, "vendorname", "vendorid", "accountspayable", "accountspayableid");
		}, (ret, next) -> {
			ItemReceiptData d = new ItemReceiptData();
			d.config("EnforceMaxLength=False");
			d.load(ret);
			// Expense lines are counted only when outputitem is exactly "expenseitem"; any other
			// value, or none, counts item lines, and calling equals on the literal keeps a missing
			// value from throwing.
			int lines = "expenseitem".equals(p.get("outputitem")) ? d.getExpenseLineCount() : d.getItemLineCount();
			if (PagedSearch.wanted(p, lines, d.getLinkedTxnCount())) writeResponse(p, d, next);
		});
	}

	public String describe() {
		return "<rsb:info desc='Searches ItemReceipts in QuickBooks by reference number, vendor, account and dates.'>" + namespaceDecl + commonParams
				+ EntryInputs.searchInputs("vendorname,vendorid,accountspayable,accountspayableid", "transaction,lineitem,expenseitem,linkedtxn")
				+ transactionOutputFields + expenseOutputFields + itemOutputFields + linkedTxnOutputFields + "</rsb:info>";
	}
}
