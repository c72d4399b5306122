package IxveZo;

public class SearchInvoices extends InvoiceRequestHandler implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches Invoices by reference number, customer, account and dates, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, "Invoice", false, p.get("customername"), p.get("customerid"), p.get("account"), p.get("accountid"), ret -> {
			InvoiceData d = new InvoiceData();
			d.config("EnforceMaxLength=False");
			d.load(ret);
			return PagedSearch.wanted(p, d.getItemCount(), d.getLinkedTxnCount()) ? d : null;
		}, (d, next) -> processOutput(p, d, next));
	}

	public String describe() {
		return "<rsb:info desc='Searches Invoices in QuickBooks by reference number, customer, account and dates.'>" + namespaceDecl + commonParams
				+ EntryInputs.searchInputs("customername,customerid,account,accountid", "transaction,lineitem,linkedtxn") + outputSpec + "</rsb:info>";
	}
}
