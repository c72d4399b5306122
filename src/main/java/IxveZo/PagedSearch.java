package IxveZo;

/**
 * The paged search of the qbSearch&lt;E&gt; operations written on it (Invoices, ItemReceipts,
 * JournalEntries, Charges, TimeTracking, Accounts, Items), as the first-commit searches do it: the
 * page size (QBXML 5.0 and later) and maxresults, the search component kept under the
 * connectionguid between the calls of one search, the filters (transaction filters with the entity
 * and account given, or list filters), and one object after another handed to the operation's
 * writer with the rows@next token (empty on the last row of the last page).
 */
final class PagedSearch {
	/** Reads one Ret aggregate; null when it has no rows for the output item asked. */
	interface Loader<T> {
		T load(String ret) throws QbException;
	}

	/** Writes the rows of an object with the paging token. */
	interface Writer<T> {
		void write(T item, String next) throws QbException;
	}

	private PagedSearch() {
	}

	/** Whether an object with that many lines and linked transactions gives rows for the outputitem asked. */
	static boolean wanted(RequestParams p, int lines, int linked) {
		String item = p.get("outputitem");
		return item == null || item.equals("transaction") || item.equals("entity") || item.equals("lineitem") && lines > 0 || item.equals("linkedtxn") && linked > 0
				|| item.equals("expenseitem") && lines > 0;
	}

	static <T> void run(QbRequestBase h, RequestParams p, String type, boolean list, String entity, String entityId, String account, String accountId,
			Loader<T> loader, Writer<T> writer) throws QbException {
		String next = p.get("rows@next"), guid = p.get("connectionguid");
		QbSession s = new QbSession();
		try {
			int max = 0, pageSize = 0, count = 0;
			String maxResults = p.get("maxresults");
			if (!StringUtil.isEmpty(p.get("pagesize"))) {
				try {
					pageSize = (int) BoolParser.parseNumber(p.get("pagesize"));
				} catch (Exception e) {
					throw new ValidationException("A non-integral value was specified for PageSize, which must be an integer.");
				}
			}
			if (h.parseAmount(p.get("qbxmlversion")) < 5.0) pageSize = 0;
			if (pageSize > 0 && !StringUtil.isEmpty(maxResults)) max = (int) BoolParser.parseNumber(maxResults);
			boolean paged = pageSize > 0 && (max <= 0 || max > pageSize);
			if (!StringUtil.isEmpty(next) && !StringUtil.isEmpty(guid) && QbRequestBase.connections.containsKey(guid)) {
				s = (QbSession) QbRequestBase.connections.get(guid);
				if (!paged || s.getRemainingCount() <= 0) {
					h.closeSession(p, s, guid);
					return;
				}
				count = Integer.parseInt(next);
				s.fetchNext();
			} else {
				if (!StringUtil.isEmpty(next)) throw new QbException("500", "Unable to retrieve next page of results from a closed connection.");
				if (!StringUtil.isEmpty(guid) && QbRequestBase.connections.containsKey(guid)) {
					throw new QbException("500", "Attempted to retrieve next page of results without a starting point.");
				}
				QbRequestBase.connections.put(guid, s);
				h.configureSession(p, s, guid);
				s.setQueryName(type);
				if (!StringUtil.isEmpty(p.get("includeretelements"))) s.config("IncludeRetElements=" + p.get("includeretelements"));
				String from = h.formatDateTime(p, p.get("startmodifieddate")), to = h.formatDateTime(p, p.get("endmodifieddate"));
				if (list) {
					if ("EXACT".equalsIgnoreCase(p.get("namematchtype")) && !StringUtil.isEmpty(p.get("name"))) {
						s.setFullName(p.get("name")); // the list filters take no exact name: the FullName filter is one
						p.setInput("namematchtype", "STARTSWITH");
					}
					h.applyListFilters(p, s, from, to, maxResults);
				} else {
					String start = h.formatDate(StringUtil.isEmpty(p.get("starttxndate")) ? p.get("startdate") : p.get("starttxndate"));
					String end = h.formatDate(StringUtil.isEmpty(p.get("endtxndate")) ? p.get("enddate") : p.get("endtxndate"));
					h.applyTxnFilters(p, s, p.get("referencenumber"), entity, entityId, account, accountId, start, end, from, to, maxResults);
					if (type.equals("Charge") || type.equals("TimeTracking")) s.setIncludeLineItems(false); // these have no lines
				}
				h.logSearchRequest(p, s);
				if (paged) s.setPageSize(pageSize);
				s.search();
			}
			for (int i = 0; i < s.getResultCount() && (max <= 0 || count < max); i++) {
				T item = loader.load(s.getResult(i));
				p.setCurrentItem(null);
				if (item != null) {
					count++;
					writer.write(item, max == count || s.getRemainingCount() == 0 ? "" : "" + count);
				} else if (s.getRemainingCount() > 0) {
					p.setOutput("rows@next", "" + count);
					p.nextRow();
				}
			}
			if (max == count && max != 0 || s.getRemainingCount() == 0) h.closeSession(p, s, guid);
		} catch (Exception e) {
			h.closeSession(p, s, guid);
			throw new ValidationException(StringUtil.getMessage(e));
		}
	}
}
