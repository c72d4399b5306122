package IxveZo;

/**
 * What the add, update and search operations of the transactions and lists share: the inputs of
 * their searches, and whether an address input (billingline1, billingcity ...) was given.
 */
final class EntryInputs {
	private EntryInputs() {
	}

	/** Whether any input of the address with that prefix is given. */
	static boolean addressGiven(RequestParams p, String prefix) {
		for (String n : p.getInputs().getNames()) if (n.toLowerCase().matches(prefix + "(line\\d|city|state|postalcode|country|note)")) return true;
		return false;
	}

	/** The inputs of a search: the reference number, the filters named, dates, paging and the output item. */
	static String searchInputs(String filters, String outputItems) {
		StringBuilder b = new StringBuilder("<input name='referencenumbermatchtype' desc='Type of match on the reference number.' values='EXACT,STARTSWITH,ENDSWITH,CONTAINS' default='CONTAINS'/>"
				+ "<input name='referencenumber' desc='The reference number.'/>");
		for (String f : filters.split(",")) if (!f.isEmpty()) b.append("<input name='").append(f).append("' desc='Filters by ").append(f).append(".'/>");
		return b + "<input name='starttxndate' desc='Earliest transaction date.'/><input name='endtxndate' desc='Latest transaction date.'/>"
				+ "<input name='startmodifieddate' desc='Earliest modified time.'/><input name='endmodifieddate' desc='Latest modified time.'/>"
				+ "<input name='maxresults' desc='Maximum number of results.'/><input name='includelinkedtxns' desc='Whether to include linked transactions.' default='true'/>"
				+ "<input name='includelineitems' desc='Whether to include line items.' default='true'/>"
				+ "<input name='pagesize' desc='Page size (QBXML 5.0 or higher); 0 reads all at once.' default='0'/>"
				+ "<input name='outputitem' desc='The type of item to output.' default='" + outputItems.split(",")[0] + "' values='" + outputItems + "'/>"
				+ "<input name='includeretelements' desc='Elements to include in the response.'/><input name='rows@next' desc='Token of the next set of results.'/>"
				+ "<input name='connectionguid' desc='Identifies the search across its pages.'/>";
	}
}
