package IxveZo;

/**
 * The search the qbSearch&lt;E&gt; operations share, as the other searches do it: a query of
 * one object type with the filters the operation sets, paged with an iterator (pagesize, QBXML 5.0
 * and later) across calls by connectionguid and rows@next, and capped by maxresults (with a page
 * size). Each Ret aggregate found is written by the operation as its output rows, the last of each
 * object with the rows@next token of the next page ("" after the last object; the token is set on
 * the object's last row when the operation's writer did not). An object that writes no row (none
 * for the outputitem asked) does not count.
 */
final class PagedSearch {
	/** Sets the query type and filters of a new search. */
	interface Query {
		void apply(QbSession search) throws QbException;
	}

	/** Writes the rows of one Ret aggregate with the given rows@next token. */
	interface Rows {
		void write(String ret, String next) throws QbException;
	}

	private PagedSearch() {
	}

	/** Whether an object with that many lines and linked transactions gives rows for the outputitem asked. */
	static boolean wanted(RequestParams p, int lines, int linked) {
		// A missing outputitem counts as transaction. lineitem and expenseitem need at least one
		// line, and linkedtxn needs a linked transaction; any other value gives false.
		String item = p.get("outputitem");
		return item == null || item.equals("transaction") || item.equals("entity") || item.equals("lineitem") && lines > 0 || item.equals("linkedtxn") && linked > 0
				|| item.equals("expenseitem") && lines > 0;
	}

	static void run(QbRequestBase op, RequestParams p, Query query, Rows rows) throws QbException {
		String next = p.get("rows@next"), guid = p.get("connectionguid");
		QbSession s = new QbSession();
		try {
			// count is the number of objects already returned across calls; a continued call
			// resumes it from the token.
			int max = 0, pageSize = 0, count = 0;
			String maxResults = p.get("maxresults");
			if (!StringUtil.isEmpty(p.get("pagesize"))) {
				try {
					pageSize = (int) BoolParser.parseNumber(p.get("pagesize"));
				} catch (Exception e) {
					throw new ValidationException("A non-integral value was specified for PageSize, which must be an integer.");
				}
			}
			// Before QBXML 5.0 there is no iterator, so the search is never paged and maxresults
			// is left to the query filters.
			if (op.parseAmount(p.get("qbxmlversion")) < 5.0) pageSize = 0;
			if (pageSize > 0 && !StringUtil.isEmpty(maxResults)) max = (int) BoolParser.parseNumber(maxResults);
			// Paging is used only when the cap does not fit in one page. With pagesize 100,
			// maxresults 50 gives one query, while maxresults 250, 0 or unset pages.
			boolean paged = pageSize > 0 && (max <= 0 || max > pageSize);
			if (!StringUtil.isEmpty(next) && !StringUtil.isEmpty(guid) && QbRequestBase.connections.containsKey(guid)) {
				s = (QbSession) QbRequestBase.connections.get(guid);
				// A continued call on an unpaged or exhausted session closes it and writes no
				// rows.
				if (!paged || s.getRemainingCount() <= 0) {
					op.closeSession(p, s, guid);
					return;
				}
				// A token that is not an integer throws here and ends as a ValidationException
				// below.
				count = Integer.parseInt(next);
				s.fetchNext();
			} else {
				// A token without a live session for the guid means that session was already
				// closed.
				if (!StringUtil.isEmpty(next)) throw new QbException("500", "Unable to retrieve next page of results from a closed connection.");
				// A guid that already has a live session needs a token. Without this check, the
				// put below would replace that session.
				if (!StringUtil.isEmpty(guid) && QbRequestBase.connections.containsKey(guid)) {
					throw new QbException("500", "Attempted to retrieve next page of results without a starting point.");
				}
				QbRequestBase.connections.put(guid, s);
				op.configureSession(p, s, guid);
				query.apply(s);
				if (!StringUtil.isEmpty(p.get("includeretelements"))) s.config("IncludeRetElements=" + p.get("includeretelements"));
				op.logSearchRequest(p, s);
				// The page size must be set before search() for the iterator to be used.
				if (paged) s.setPageSize(pageSize);
				s.search();
			}
			String key = p.prefix == null ? "rows@next" : p.prefix + ":rows@next";
			for (int i = 0; i < s.getResultCount() && (max <= 0 || count < max); i++) {
				p.setCurrentItem(null);
				int before = p.rows.size();
				// On the final page every object is last and gets "" as its token. For example,
				// with maxresults 3 and count 2 the next object is last.
				boolean last = max == count + 1 || s.getRemainingCount() == 0;
				// The token is the count once this object counts: count 4 gives "5".
				rows.write(s.getResult(i), last ? "" : String.valueOf(count + 1));
				// Only an object that added rows counts toward the cap.
				if (p.rows.size() > before) {
					count++;
					ParamMap row = p.rows.get(p.rows.size() - 1);
					// Only the object's last row carries the token, and only when the writer left
					// it empty.
					if (!last && StringUtil.isEmpty(row.get(key))) row.put(key, String.valueOf(count));
				} else if (s.getRemainingCount() > 0) {
					p.setOutput("rows@next", String.valueOf(count));
					p.nextRow();
				}
			}
			// The session stays registered under the guid for the next call unless the cap is
			// reached or no pages remain.
			if (max == count && max != 0 || s.getRemainingCount() == 0) op.closeSession(p, s, guid);
		} catch (Exception e) {
			// Any failure, including the QbExceptions above, closes the session and is rethrown as
			// a ValidationException with its message.
			op.closeSession(p, s, guid);
			throw new ValidationException(StringUtil.getMessage(e));
		}
	}

	/**
	 * The transaction filters of a search's inputs: reference number, entity (by the given name and
	 * id inputs, or the entity the SQL WHERE gave), account, and the transaction or modified dates.
	 */
	static void txnFilters(QbRequestBase op, RequestParams p, QbSession s, String entity, String entityId, String account, String accountId)
			throws QbException {
		String type = StringUtil.isEmpty(p.get("entitytype")) ? "" : p.get("entitytype").toUpperCase();
		// When the named input is empty, entitytype starting with NAME or ID picks which filter
		// the generic entity input fills. A null input name means no such filter.
		String name = entity == null ? null : StringUtil.isEmpty(p.get(entity)) && type.startsWith("NAME") ? p.get("entity") : p.get(entity);
		String id = entityId == null ? null : StringUtil.isEmpty(p.get(entityId)) && type.startsWith("ID") ? p.get("entity") : p.get(entityId);
		// starttxndate and endtxndate take precedence over startdate and enddate.
		String from = StringUtil.isEmpty(p.get("starttxndate")) ? p.get("startdate") : p.get("starttxndate");
		String to = StringUtil.isEmpty(p.get("endtxndate")) ? p.get("enddate") : p.get("endtxndate");
		op.applyTxnFilters(p, s, p.get("referencenumber"), name, id, account == null ? null : p.get(account), accountId == null ? null : p.get(accountId),
				op.formatDate(from), op.formatDate(to), op.formatDateTime(p, p.get("startmodifieddate")), op.formatDateTime(p, p.get("endmodifieddate")),
				p.get("maxresults"));
	}

	/** The filters of a list search's inputs: name (EXACT: the full name), active status, modified dates. */
	static void listFilters(QbRequestBase op, RequestParams p, QbSession s) throws QbException {
		if ("EXACT".equalsIgnoreCase(p.get("namematchtype")) && !StringUtil.isEmpty(p.get("name"))) {
			s.setFullName(p.get("name")); // the list filters take no exact name: the FullName filter is one
			// Later reads of namematchtype see STARTSWITH, never EXACT.
			p.setInput("namematchtype", "STARTSWITH");
		}
		op.applyListFilters(p, s, op.formatDateTime(p, p.get("startmodifieddate")), op.formatDateTime(p, p.get("endmodifieddate")), p.get("maxresults"));
	}

	/** The inputs every list search takes. */
	static final String LIST_INPUTS = "<input name='namematchtype' desc='Type of match to perform on name.' values='EXACT, STARTSWITH, ENDSWITH, CONTAINS' default='CONTAINS' />"
			+ "<input name='name' desc='The name (the full name with EXACT).' />"
			+ "<input name='activestatus' desc='ALL, ACTIVE or INACTIVE.' values='ALL,ACTIVE,INACTIVE'/><input name='isactive' desc='true: active only; false: inactive only.'/>"
			+ "<input name='startmodifieddate' desc='Earliest modified datetime to search for.'/>"
			+ "<input name='endmodifieddate' desc='Latest modified datetime to search for.'/>"
			+ "<input name='maxresults' desc='Maximum number of results to be returned from this search.'/>"
			+ "<input name='pagesize' desc='Page size used for retrieving results in multiple pages (QBXML 5.0 or higher); 0 retrieves them in one query.' default='0'/>"
			+ "<input name='includeretelements' desc='Elements to include in the response.' />"
			+ "<input name='rows@next' desc='Token identifying the next set of results.'/>"
			+ "<input name='connectionguid' desc='A unique guid used to identify an individual connection to QuickBooks.'/>";

	/** The inputs every search takes (after the operation's own filters). */
	static final String SEARCH_INPUTS = "<input name='referencenumbermatchtype' desc='Type of match to perform on reference number.' values='EXACT, STARTSWITH, ENDSWITH, CONTAINS' default='CONTAINS' />"
			+ "<input name='referencenumber' desc='The reference number.' />"
			+ "<input name='starttxndate' desc='Earliest transaction date to search for (ex: 2011-01-01).'/>"
			+ "<input name='endtxndate' desc='Latest transaction date to search for (ex: 2011-03-03).'/>"
			+ "<input name='startmodifieddate' desc='Earliest modified datetime to search for.'/>"
			+ "<input name='endmodifieddate' desc='Latest modified datetime to search for.'/>"
			+ "<input name='maxresults' desc='Maximum number of results to be returned from this search.'/>"
			+ "<input name='pagesize' desc='Page size used for retrieving results in multiple pages (QBXML 5.0 or higher); 0 retrieves them in one query.' default='0'/>"
			+ "<input name='includeretelements' desc='Elements to include in the response.' />"
			+ "<input name='rows@next' desc='Token identifying the next set of results.'/>"
			+ "<input name='connectionguid' desc='A unique guid used to identify an individual connection to QuickBooks.'/>";
}
