package IxveZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The search component: a QBXML query (&lt;XQueryRq&gt;) of one object type with its filters,
 * MaxReturned, and iterator paging across calls (iterator="Start" with the page size as
 * MaxReturned, then "Continue" with the iteratorID; iteratorRemainingCount is what remains).
 * The results are the Ret aggregates of the current page. ResultList is this class under another
 * name.
 */
class QbSession extends QuickBooksObjectBase implements AutoCloseable {
	/** The object types of the query type codes the searches use (101: the name set by setQueryName). */
	private static final Map<Integer, String> QUERY_TYPES = Map.of(1, "Vendor", 2, "Employee", 7, "SalesReceipt", 8, "PurchaseOrder", 12, "Customer", 14,
			"SalesOrder", 16, "ReceivePayment", 41, "BillPaymentCheck");
	/** List objects, queried by name rather than by transaction filters. */
	private static final List<String> LISTS = List.of("Vendor", "Employee", "Customer", "OtherName", "Account", "Item", "Class", "CustomerType",
			"VendorType", "JobType", "PaymentMethod", "ShipMethod", "SalesRep", "SalesTaxCode", "PriceLevel", "StandardTerms", "DateDrivenTerms",
			"CustomerMsg", "PayrollItemWage", "PayrollItemNonWage", "ToDo", "Vehicle", "BillingRate", "WorkersCompCode", "InventorySite",
			"UnitOfMeasureSet", "Currency", "Template");
	/** Transaction queries without IncludeLinkedTxns. */
	private static final List<String> NO_LINKED = List.of("BillPaymentCheck", "BillPaymentCreditCard", "ReceivePayment", "TimeTracking",
			"InventoryAdjustment", "Deposit");

	private int queryType;
	private String queryName = "";
	private int pageSize;
	private int maxResults;
	private int activeStatus;
	private boolean includeLineItems;
	private boolean includeLinkedTxns;
	private boolean metaDataOnly;
	private String fullName = "", refNumber = "", refMatch = "", nameValue = "", nameMatch = "";
	private String entityName = "", entityId = "", accountName = "", accountId = "";
	private String txnDateFrom = "", txnDateTo = "", modifiedFrom = "", modifiedTo = "";
	private String refFrom = "", refTo = "", minBalance = "", maxBalance = "", deletionType = "";
	private boolean pagingEnabled = true;
	private final List<String> results = new ArrayList<String>();
	private String iteratorId = "";
	private int remaining;
	private SearchSessions keptIn;
	private Object keptAs;

	QbSession() {
		super(null);
	}

	// --- the query

	void setQueryType(int type) { queryType = type; }
	void setRequestType(int type) { setQueryType(type); }
	void setMode(int type) { setQueryType(type); }
	int getQueryType() { return queryType; }

	/** Queries the object type of that name (query type 101). */
	void setQueryName(String name) {
		queryName = name == null ? "" : name;
		// Type 101 makes getObjectName use queryName instead of QUERY_TYPES.
		queryType = 101;
	}

	String getObjectName() {
		String t = queryType == 101 ? queryName : QUERY_TYPES.get(queryType);
		// A code missing from QUERY_TYPES, or 101 with no name, raises 400 when the query is built
		// or run.
		if (StringUtil.isEmpty(t)) throw new ErrorCodeException(400, "Unknown query type: " + queryType);
		return t;
	}

	int setPageSize(int size) {
		// A negative size becomes 0, and 0 turns paging off: search and SearchAggregate then send
		// no iterator.
		pageSize = Math.max(size, 0);
		return pageSize;
	}

	void setMaxResults(int max) { maxResults = max; }
	void setIncludeLineItems(boolean include) { includeLineItems = include; }
	void setIncludeLinkedTxns(boolean include) { includeLinkedTxns = include; }

	/** 0 not given, 1 active only, 2 inactive only, 3 all. */
	void setActiveStatus(int status) { activeStatus = status; }

	/** With true the query only counts (metaData="MetaDataOnly") and returns no objects. */
	void setValidation(boolean validate) { metaDataOnly = validate; }
	void setQueryFlag(boolean validate) { setValidation(validate); }

	void setFullName(String name) { fullName = name; }
	void setNameStartsWith(String name) { nameValue = name; nameMatch = "StartsWith"; }
	void setNameEndsWith(String name) { nameValue = name; nameMatch = "EndsWith"; }
	void setNameContains(String name) { nameValue = name; nameMatch = "Contains"; }
	void setNameFilter(String name) { setNameContains(name); }
	void setRefNumberStartsWith(String ref) { refNumber = ref; refMatch = "StartsWith"; }
	void setRefNumberEndsWith(String ref) { refNumber = ref; refMatch = "EndsWith"; }
	void setRefNumberContains(String ref) { refNumber = ref; refMatch = "Contains"; }
	void setRefNumberExact(String ref) { refNumber = ref; refMatch = ""; }
	void setRefNumber(String ref) { setRefNumberExact(ref); }
	void setRefNumberRangeFrom(String ref) { refFrom = ref; }
	void setRefNumberRangeTo(String ref) { refTo = ref; }
	void setStartModifiedDate(String date) { modifiedFrom = date; }
	void setEndModifiedDate(String date) { modifiedTo = date; }
	void setStartTxnDate(String date) { txnDateFrom = date; }
	void setEndTxnDate(String date) { txnDateTo = date; }
	/** TotalBalanceFilter: the balance at most (max), at least (min), or both equal. */
	void setMaxTotalBalance(String amount) { maxBalance = amount; }
	void setMinTotalBalance(String amount) { minBalance = amount; }
	/** Queries the object type of that name (the generic search's special query, e.g. Class or ListDeleted). */
	void setSpecialQueryType(String name) { setQueryName(name); }
	String getQueryName() { return queryName; }
	/** Whether the object type may be read in pages (an iterator); some special queries may not. */
	boolean isPagingEnabled() { return pagingEnabled; }
	void setPagingEnabled(boolean enabled) { pagingEnabled = enabled; }

	/** The code of a query type name (1 Vendor, 2 Employee, ...), or 101 for a query by name. */
	static int toQueryType(String name) {
		// The match ignores case. An unknown name gives 101 but does not set queryName; call
		// setQueryName for that.
		for (Map.Entry<Integer, String> e : QUERY_TYPES.entrySet()) if (e.getValue().equalsIgnoreCase(name)) return e.getKey();
		return 101;
	}

	// the transaction filters, in the order applyTxnFilters passes them
	/** The entity (payee, customer, vendor) by full name: EntityFilter. */
	void setEntityNameFilter(String name) { entityName = name; }
	/** The entity by ListID: EntityFilter. */
	void setEntityIdFilter(String id) { entityId = id; }
	/** The account by full name: AccountFilter. */
	void setAccountNameFilter(String name) { accountName = name; }
	/** The account by ListID: AccountFilter. */
	void setAccountIdFilter(String id) { accountId = id; }
	/** The earliest transaction date: TxnDateRangeFilter. */
	void setTxnDateFrom(String date) { txnDateFrom = date; }
	/** The latest transaction date: TxnDateRangeFilter. */
	void setTxnDateTo(String date) { txnDateTo = date; }
	/** The earliest modified time: ModifiedDateRangeFilter (FromModifiedDate for lists). */
	void setModifiedFrom(String date) { modifiedFrom = date; }
	/** The latest modified time. */
	void setModifiedTo(String date) { modifiedTo = date; }

	private static String element(String name, String value) {
		return StringUtil.isEmpty(value) ? "" : "<" + name + ">" + XmlUtil.escape(value) + "</" + name + ">";
	}

	private static String ref(String filter, String id, String name) {
		return StringUtil.isEmpty(id) && StringUtil.isEmpty(name) ? "" : "<" + filter + ">" + (StringUtil.isEmpty(id) ? element("FullName", name) : element("ListID", id)) + "</" + filter + ">";
	}

	/** The query as it is sent: iterator is "", "Start", "Continue" or "Stop". */
	String buildQuery(String iterator) {
		String t = getObjectName();
		// Deleted queries take only DeletionType and the modified range. They get no iterator,
		// MaxReturned, IncludeRetElement or OwnerID.
		if (t.equals("ListDeleted") || t.equals("TxnDeleted")) return deletedQuery(t);
		boolean list = LISTS.contains(t);
		StringBuilder b = new StringBuilder("<" + t + "QueryRq");
		if (iterator.length() > 0) b.append(" iterator=\"").append(iterator).append('"');
		// Start carries no iteratorID; only Continue and Stop name the iterator from the previous
		// response.
		if (iterator.equals("Continue") || iterator.equals("Stop")) b.append(" iteratorID=\"").append(iteratorId).append('"');
		if (metaDataOnly) b.append(" metaData=\"MetaDataOnly\"");
		b.append('>');
		// With an iterator the page size is the MaxReturned, otherwise maxResults is; 0 sends no
		// MaxReturned.
		int max = iterator.length() > 0 ? pageSize : maxResults;
		// An exact transaction RefNumber is sent alone only when no entity, account or date filter
		// is set. It then carries no MaxReturned. With other filters it becomes a
		// RefNumberRangeFilter from ref to ref.
		if (!list && refNumber.length() > 0 && refMatch.length() == 0 && entityName.length() + entityId.length() + accountName.length()
				+ accountId.length() + txnDateFrom.length() + txnDateTo.length() + modifiedFrom.length() + modifiedTo.length() == 0) {
			b.append(element("RefNumber", refNumber));
		} else if (list && fullName.length() > 0) {
			b.append(element("FullName", fullName));
		} else {
			if (max > 0) b.append(element("MaxReturned", String.valueOf(max)));
			if (list) {
				if (activeStatus > 0) b.append(element("ActiveStatus", activeStatus == 1 ? "ActiveOnly" : activeStatus == 2 ? "InactiveOnly" : "All"));
				b.append(element("FromModifiedDate", modifiedFrom)).append(element("ToModifiedDate", modifiedTo));
				if (nameValue.length() > 0) b.append("<NameFilter>").append(element("MatchCriterion", nameMatch)).append(element("Name", nameValue)).append("</NameFilter>");
				if (minBalance.length() + maxBalance.length() > 0) {
					// min=max=100 gives Equal 100, and max 500 alone gives LessThanEqual 500. min
					// 50 alone gives GreaterThanEqual 50. min 50 with max 500 sends only
					// LessThanEqual 500.
					String op = minBalance.equals(maxBalance) ? "Equal" : maxBalance.length() > 0 ? "LessThanEqual" : "GreaterThanEqual";
					b.append("<TotalBalanceFilter>").append(element("Operator", op)).append(element("Amount", maxBalance.length() > 0 ? maxBalance : minBalance))
							.append("</TotalBalanceFilter>");
				}
			} else {
				// The modified range wins: when both ranges are set, the transaction date range is
				// not sent.
				if (modifiedFrom.length() + modifiedTo.length() > 0) {
					b.append("<ModifiedDateRangeFilter>").append(element("FromModifiedDate", modifiedFrom)).append(element("ToModifiedDate", modifiedTo)).append("</ModifiedDateRangeFilter>");
				} else if (txnDateFrom.length() + txnDateTo.length() > 0) {
					b.append("<TxnDateRangeFilter>").append(element("FromTxnDate", txnDateFrom)).append(element("ToTxnDate", txnDateTo)).append("</TxnDateRangeFilter>");
				}
				b.append(ref("EntityFilter", entityId, entityName)).append(ref("AccountFilter", accountId, accountName));
				// A match criterion selects RefNumberFilter. refFrom and refTo apply only when
				// refNumber is empty.
				if (refNumber.length() > 0 && refMatch.length() > 0) {
					b.append("<RefNumberFilter>").append(element("MatchCriterion", refMatch)).append(element("RefNumber", refNumber)).append("</RefNumberFilter>");
				} else if (refNumber.length() > 0) {
					b.append("<RefNumberRangeFilter>").append(element("FromRefNumber", refNumber)).append(element("ToRefNumber", refNumber)).append("</RefNumberRangeFilter>");
				} else if (refFrom.length() + refTo.length() > 0) {
					b.append("<RefNumberRangeFilter>").append(element("FromRefNumber", refFrom)).append(element("ToRefNumber", refTo)).append("</RefNumberRangeFilter>");
				}
			}
		}
		// IncludeLineItems and IncludeLinkedTxns apply only to transactions, and IncludeLinkedTxns
		// never to the NO_LINKED types.
		if (!list) {
			if (includeLineItems) b.append(element("IncludeLineItems", "true"));
			if (includeLinkedTxns && !NO_LINKED.contains(t)) b.append(element("IncludeLinkedTxns", "true"));
		}
		String ret = context.getSetting("IncludeRetElements");
		// Each comma-separated name becomes one IncludeRetElement. Blank entries add nothing
		// because element skips empty values.
		for (String e : ret.split(",")) b.append(element("IncludeRetElement", e.trim()));
		b.append(element("OwnerID", "0")).append("</").append(t).append("QueryRq>");
		return b.toString();
	}

	/** ListDeletedQuery / TxnDeletedQuery: the deletions of the DeletionType objects, in the modified-date range. */
	private String deletedQuery(String t) {
		String kind = t.equals("ListDeleted") ? "ListDelType" : "TxnDelType";
		StringBuilder b = new StringBuilder("<" + t + "QueryRq>");
		// An empty DeletionType splits to one empty string, which element turns into nothing.
		for (String type : deletionType.split(",")) b.append(element(kind, type.trim()));
		if (modifiedFrom.length() + modifiedTo.length() > 0) {
			b.append("<DeletedDateRangeFilter>").append(element("FromDeletedDate", modifiedFrom)).append(element("ToDeletedDate", modifiedTo)).append("</DeletedDateRangeFilter>");
		}
		return b.append("</").append(t).append("QueryRq>").toString();
	}

	@Override
	protected String handleConfig(PropertyAccess access) throws DataException {
		// Reading SearchAggregate builds the query as the first call would send it, so the Start
		// form carries no iteratorID.
		if (access.matches("SearchAggregate")) return buildQuery(pageSize > 0 ? "Start" : "");
		if (access.matches("DeletionType")) {
			if (access.isRead()) return deletionType;
			deletionType = access.getValue() == null ? "" : access.getValue();
			return "";
		}
		return super.handleConfig(access);
	}

	void addConfig(String setting) throws DataException {
		config(setting);
	}

	// --- running it

	/** Checks that QuickBooks can be reached (the connection string names its URL). */
	void openConnection() throws DataException {
		context.checkUrl();
	}

	/** Runs the query; with a page size, the first page of an iterator. */
	void search() throws DataException {
		// The iterator state is reset so a new search never continues the previous search's
		// iterator.
		iteratorId = "";
		remaining = 0;
		run(pageSize > 0 ? "Start" : "");
	}

	void execute() throws DataException { search(); }
	void executeSearch() throws DataException { search(); }

	/** Reads the next page of the iterator. */
	void fetchNext() throws DataException {
		// Error 107 is raised when there was no iterator or nothing remains.
		if (iteratorId.length() == 0 || remaining <= 0) throw new ErrorCodeException(107, "There is no further page of results.");
		run("Continue");
	}

	void fetchNextPage() throws DataException { fetchNext(); }
	void nextPage() throws DataException { fetchNext(); }

	private void run(String iterator) throws DataException {
		Element rs = send(buildQuery(iterator), true);
		// The page is cleared only after send returns, so a failed request keeps the previous
		// page.
		results.clear();
		String t = getObjectName();
		// An Item query returns typed Rets such as ItemServiceRet, which the pattern accepts
		// alongside ItemRet.
		for (Element r : children(rs, null)) if (r.getNodeName().equals(t + "Ret") || t.equals("Item") && r.getNodeName().matches("Item\\w+Ret")) results.add(toXml(r));
		if (iterator.length() > 0) {
			// The iteratorID and count are updated only for iterator runs; a missing iteratorID
			// keeps the old one.
			if (rs.hasAttribute("iteratorID")) iteratorId = rs.getAttribute("iteratorID");
			remaining = StringUtil.toInt(rs.getAttribute("iteratorRemainingCount"), 0);
		}
	}

	int getResultCount() { return results.size(); }

	/** The i-th Ret aggregate of the current page. */
	String getResult(int index) { return results.get(index); }

	/** The number of objects the iterator has not returned yet. */
	int getRemainingCount() { return remaining; }
	int getRemaining() { return remaining; }
	int getRemainingResults() { return remaining; }

	/** Ends the query; with StopIterator set, an iterator with results left is stopped in QuickBooks. */
	void closeQuery() throws DataException {
		// Stop is sent only for a live iterator with results left, and only when StopIterator is
		// set.
		if (iteratorId.length() > 0 && remaining > 0 && context.isSet("StopIterator")) send(buildQuery("Stop"), true);
		iteratorId = "";
		remaining = 0;
	}

	/** Drops the results; QuickBooks over HTTP keeps no connection open. */
	void closeConnection() {
		results.clear();
	}

	/** Where the search is kept between its pages. */
	void keptIn(SearchSessions sessions, Object key) {
		keptIn = sessions;
		keptAs = key;
	}

	/** Ends the search (stopping its iterator in QuickBooks) and drops it from where it is kept. */
	public void close() throws DataException {
		// close always stops an unfinished iterator because it sets StopIterator first.
		context.settings.put("StopIterator", "True");
		try {
			closeQuery();
		} finally {
			closeConnection();
			// The session is removed only while the key still maps to it, so a newer search kept
			// under the same key stays.
			if (keptIn != null && keptIn.get(keptAs) == this) keptIn.remove(keptAs);
		}
	}
}
