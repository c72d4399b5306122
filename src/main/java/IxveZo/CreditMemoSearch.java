/*
 * Runs the same kind of paged search as the credit card credit search, but for credit memos: the
 * customer and Accounts Receivable inputs become filters, and buildResponseWithRows writes each
 * returned record.
 */
package IxveZo;

public class CreditMemoSearch extends CreditMemoRequest implements Operation {
	static final String OUTPUT_ITEM = "<input name='outputitem' desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem,linkedtxn'/>";
	static final String OUTPUTS = allOutputFields;

	public String getInfo() {
		return "<rsb:info desc='Searches CreditMemos in QuickBooks.'>" + namespaceDecl + commonParams + "<input name='customername' desc='The customer of the credit memos.'/><input name='customerid' desc='The id of the customer.'/><input name='accountsreceivable' desc='The Accounts Receivable account.'/><input name='accountsreceivableid' desc='The id of the Accounts Receivable account.'/>"
				+ PagedSearch.SEARCH_INPUTS + CreditMemoSearch.OUTPUT_ITEM + CreditMemoSearch.OUTPUTS + "</rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		PagedSearch.run(this, p, s -> {
			s.setQueryName("CreditMemo");
			PagedSearch.txnFilters(this, p, s, "customername", "customerid", "accountsreceivable", "accountsreceivableid");
		}, (ret, next) -> {
			// Each returned record gets a new TransactionData, so no value from an earlier result
			// carries into the next. EnforceMaxLength is set before load(ret), so the setting is
			// in place while the record is read.
			TransactionData data = new TransactionData();
			data.config("EnforceMaxLength=False");
			data.load(ret);
			buildResponseWithRows(p, data, next);
		});
	}
}
