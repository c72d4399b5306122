package IxveZo;

/**
 * The search the qbSearch&lt;E&gt; operations share: a query of one object type with the filters
 * the operation sets, paged with an iterator (pagesize, QBXML 5.0 and later) across calls by
 * connectionguid and rows@next, and capped by maxresults. Each Ret aggregate found is written by
 * the operation as its output rows, the last of each object with the rows@next token of the next
 * page ("" after the last object; the token is set on the object's last row when the operation's
 * writer did not).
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

	static void run(QbRequestBase op, RequestParams params, Query query, Rows rows) throws QbException {
		String next = params.get("rows@next"), guid = params.get("connectionguid");
		int pageSize = (int) StringUtil.toDouble(params.get("pagesize"), 0), max = (int) StringUtil.toDouble(params.get("maxresults"), 0);
		if (op.parseAmount(params.get("qbxmlversion")) < 5.0) pageSize = 0;
		boolean more = !StringUtil.isEmpty(next) && !StringUtil.isEmpty(guid) && QbRequestBase.connections.containsKey(guid);
		if (!more && !StringUtil.isEmpty(next)) throw new QbException("500", "Unable to retrieve next page of results from a closed connection.");
		QbSession search = more ? (QbSession) QbRequestBase.connections.get(guid) : new QbSession();
		int count = more ? StringUtil.toInt(next, 0) : 0;
		try {
			if (more) {
				search.fetchNext();
			} else {
				QbRequestBase.connections.put(guid, search);
				op.configureSession(params, search, guid);
				query.apply(search);
				if (!StringUtil.isEmpty(params.get("includeretelements"))) search.config("IncludeRetElements=" + params.get("includeretelements"));
				if (pageSize > 0 && (max <= 0 || max > pageSize)) search.setPageSize(pageSize);
				op.logSearchRequest(params, search);
				search.search();
			}
			for (int i = 0; i < search.getResultCount() && (max <= 0 || count < max); i++) {
				params.setCurrentItem(null);
				int before = params.rows.size();
				count++;
				boolean last = count == max || search.getRemainingCount() == 0;
				rows.write(search.getResult(i), last ? "" : String.valueOf(count));
				String key = params.prefix == null ? "rows@next" : params.prefix + ":rows@next";
				if (params.rows.size() > before && !last && StringUtil.isEmpty(params.rows.get(params.rows.size() - 1).get(key))) {
					params.rows.get(params.rows.size() - 1).put(key, String.valueOf(count));
				}
				if (params.rows.size() == before && !last && i == search.getResultCount() - 1) {
					params.setOutput("rows@next", String.valueOf(count));
					params.nextRow();
				}
			}
			if (count == max || search.getRemainingCount() == 0) op.closeSession(params, search, guid);
		} catch (QbException | RuntimeException e) {
			op.closeSession(params, search, guid);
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
		String name = entity == null ? null : StringUtil.isEmpty(p.get(entity)) && type.startsWith("NAME") ? p.get("entity") : p.get(entity);
		String id = entityId == null ? null : StringUtil.isEmpty(p.get(entityId)) && type.startsWith("ID") ? p.get("entity") : p.get(entityId);
		String from = StringUtil.isEmpty(p.get("starttxndate")) ? p.get("startdate") : p.get("starttxndate");
		String to = StringUtil.isEmpty(p.get("endtxndate")) ? p.get("enddate") : p.get("endtxndate");
		op.applyTxnFilters(p, s, p.get("referencenumber"), name, id, account == null ? null : p.get(account), accountId == null ? null : p.get(accountId),
				op.formatDate(from), op.formatDate(to), op.formatDateTime(p, p.get("startmodifieddate")), op.formatDateTime(p, p.get("endmodifieddate")),
				p.get("maxresults"));
	}

	/** The filters of a list search's inputs: name (EXACT: the full name), active status, modified dates. */
	static void listFilters(QbRequestBase op, RequestParams p, QbSession s) throws QbException {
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
