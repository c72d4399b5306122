/*
 * Runs an invoice search through PagedSearch.run, with transaction filters keyed on customer and
 * account inputs. Each returned record is loaded into an InvoiceData and written by processOutput
 * only when PagedSearch.wanted accepts its line-item and linked-transaction counts.
 */
package IxveZo;

public class SearchInvoices extends InvoiceRequestHandler implements Operation {
	public String getInfo() { return describe(); }

	/**
	 * Searches Invoices by reference number, customer, account and dates, page by page.
	 *
	 * @param p  Input request parameters
	 */
	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("Invoice");
			PagedSearch.txnFilters(this, p, s, "customername", "customerid", "account", "accountid");
		}, (ret, next) -> {
			InvoiceData d = new InvoiceData();
			// The setting goes in before load so it holds while the record is read.
			d.config("EnforceMaxLength=False");
			d.load(ret);
			if (PagedSearch.wanted(p, d.getItemCount(), d.getLinkedTxnCount())) processOutput(p, d, next);
		});
	}

	public String describe() {
		return "<rsb:info desc='Searches Invoices in QuickBooks by reference number, customer, account and dates.'>" + namespaceDecl + commonParams
				+ EntryInputs.searchInputs("customername,customerid,account,accountid", "transaction,lineitem,linkedtxn") + outputSpec + "</rsb:info>";
	}
}
