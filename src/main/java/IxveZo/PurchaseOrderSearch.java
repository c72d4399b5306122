/*
 * Searches purchase orders, optionally in pages that span several calls. A first call builds a new
 * QbSession from the request inputs, stores it in connections under connectionguid, runs the
 * search and writes one response item per matching order. A later call passing rows@next and the
 * same connectionguid takes the stored session, fetches the next page and continues the count from
 * that token. Each written item carries a next token, which is empty once the cap is met or
 * nothing remains, and at that point the session is closed. Any failure closes the session and
 * surfaces as an InvalidParamException.
 */
package IxveZo;

/**
 * Used to search for PurchaseOrders
 */
public class PurchaseOrderSearch extends PurchaseOrderRequest implements
	Operation {
    private static String searchName = "searchpos";
    /**
     * Returns the same info block that describe builds.
     */
    public String getInfo() { return describe(); }

    /**
     * Runs the purchase order search for the given request.
     * 
     * @param params the request inputs
     */
    public void execute(RequestParams params) throws QbException {
	// Counts items written on a first call; on a continuation call it stays 0 and offset, read
	// from rows@next, does the counting instead.
	int numResults = 0;
	String next = params.get("rows@next");
	String connGuid = params.get("connectionguid");
	boolean firstRun = false;
	Exception ex = null;
	QbSession session = new QbSession();
	try {
	    // In the loops below, a max of 0 or less means no cap; a pageSize of 0 means everything is
	    // fetched in one query.
	    int max = 0;
	    int pageSize = 0;
	    String qbXmlVersion = params.get("qbxmlversion");
	    String maxResultsStr = params.get("maxresults");
	    String pageSizeStr = params.get("pagesize");
	    if (!StringUtil.isNullOrEmpty(pageSizeStr)) {
		try {
		    // An unparseable page size is reported as an InvalidParamException, which the catch
		    // below rewraps after closing the session.
		    pageSize = (int) BoolParser.parseNumber(pageSizeStr);
		} catch (Exception e) {
		    throw new InvalidParamException(
			    "A non-integral value was specified for PageSize, which must be an integer.");
		}
	    }
	    // Paging needs qbXML 5.0 or later, so on older versions the page size is dropped and the
	    // search runs in one query.
	    if (parseAmount(qbXmlVersion) < 5.0) {
		pageSize = 0;
	    }
	    if (pageSize > 0) {
		if (!StringUtil.isNullOrEmpty(maxResultsStr)) {
		    // maxresults is parsed only when paging is on; otherwise max stays 0 and the loops
		    // below apply no cap of their own, although maxresults is still passed to
		    // applyTxnFilters.
		    max = (int) BoolParser.parseNumber(maxResultsStr);
		}
		// A page size is set only when there is no cap or the cap exceeds it: pagesize 50 with
		// maxresults 20 leaves paging off, while maxresults 100 keeps pages of 50.
		if (max <= 0 || max > pageSize) {
		    session.setPageSize(pageSize);
		}
	    }
	    firstRun = true;
	    // The two tokens choose the mode: rows@next with a known connectionguid continues a stored
	    // search, rows@next alone or a known guid without rows@next is rejected, and anything else
	    // starts a new search.
	    if (!StringUtil.isNullOrEmpty(next) && !StringUtil.isNullOrEmpty(connGuid)
		    && connections.containsKey(connGuid)) {
		firstRun = false;
	    } else if (!StringUtil.isNullOrEmpty(next)) {
		throw new QbException("500",
			"Unable to retrieve next page of results from a closed connection.");
	    } else if (!StringUtil.isNullOrEmpty(connGuid) && connections.containsKey(connGuid)) {
		throw new QbException("500",
			"Attempted to retrieve next page of results without a starting point.");
	    }
	    if (firstRun) {
		// Registered so that a later call with rows@next can retrieve it; this branch does not
		// require the guid to be non-empty.
		connections.put(connGuid, session);

		configureSession(params, session, connGuid);
		session.setMode(Modes.ALL);

		String refNumber = params.get("referencenumber");
		String vendorName = params.get("vendorname");
		String vendorId = params.get("vendorid");
		// startdate and enddate are older aliases; starttxndate and endtxndate replace them
		// whenever those are non-empty.
		String fromDate = formatDate(params.get("startdate"));
		String toDate = formatDate(params.get("enddate"));
		if (!StringUtil.isNullOrEmpty(params.get("starttxndate"))) {
		    fromDate = formatDate(params.get("starttxndate"));
		}
		if (!StringUtil.isNullOrEmpty(params.get("endtxndate"))) {
		    toDate = formatDate(params.get("endtxndate"));
		}
		String fromModifiedDate = formatDateTime(params,
			params.get("startmodifieddate"));
		String toModifiedDate = formatDateTime(params,
			params.get("endmodifieddate"));
		String includeRetElements = params
			.get("includeretelements");
		if (!StringUtil.isNullOrEmpty(includeRetElements)) {
			session.config("IncludeRetElements="
					+ includeRetElements);
		}
		applyTxnFilters(params, session, refNumber, vendorName, vendorId,
			"", "", fromDate, toDate, fromModifiedDate,
			toModifiedDate, maxResultsStr);

		logSearchRequest(params, session);

		// The page size is applied again after configuration and filtering, using the same rule as
		// above.
		if (pageSize > 0 && (max <= 0 || max > pageSize)) {
		    session.setPageSize(pageSize);
		}

		session.search();
		// Stops at the end of the fetched results or once max items have been written; orders
		// skipped by the outputitem test do not count toward max.
		for (int i = 0; i < session.getResultCount()
			&& (max <= 0 || numResults < max); i++) {
		    PurchaseOrderData purchaseOrderData = new PurchaseOrderData();
		    purchaseOrderData.config("EnforceMaxLength=False");
		    purchaseOrderData.load(session.getResult(i));
		    params.beginItem(null);
		    // An order is written only when it has something to emit for the chosen outputitem:
		    // line items for lineitem, linked transactions for linkedtxn, and always for
		    // transaction.
		    if ((params.get("outputitem").equals("lineitem") && purchaseOrderData
			    .getLineItemCount() > 0)
			    || (params.get("outputitem")
				    .equals("linkedtxn") && purchaseOrderData
				    .getLinkedTxnCount() > 0)
			    || (params.get("outputitem")
				    .equals("transaction"))) {
			numResults += 1;
			// The token is the count of items written so far, so the third written item with more
			// remaining carries "3"; it becomes empty once max is reached or the session has
			// nothing left.
			if (max == numResults || session.getRemainingCount() == 0) {
			    next = "";
			} else {
			    next = "" + numResults;
			}
			writeResponseBody(params, purchaseOrderData, next);
		    } else if (session.getRemainingCount() > 0) {
			params.set("rows@next", ""
				+ numResults);
			params.push();
		    }
		}
		// The session is closed once a nonzero cap is met or no results remain; otherwise it stays
		// in connections for the next call.
		if ((max == numResults && max != 0)
			|| session.getRemainingCount() == 0) {
		    closeSession(params, session, connGuid);
		}
	    } else {
		// The cast relies on the mode check above, which proved the guid is present in
		// connections.
		session = (QbSession) connections.get(connGuid);
		// Paging must be requested again on this call; with no page size, an older qbXML version
		// or nothing remaining, the else branch just closes the session.
		if (pageSize > 0 && session.getRemainingCount() > 0) {
		    if (max > 0 && numResults >= max) {
			closeSession(params, session, connGuid);
		    } else {
			// The count resumes from rows@next, so max caps the whole search across calls:
			// rows@next 10 with maxresults 15 allows at most 5 more items. A non-numeric token
			// ends up in the catch below.
			int offset = Integer.parseInt(params
				.get("rows@next"));
			session.fetchNext();
			for (int i = 0; i < session.getResultCount()
				&& (max <= 0 || offset < max); i++) {
			    PurchaseOrderData purchaseOrderData = new PurchaseOrderData();
			    purchaseOrderData.config("EnforceMaxLength=False");
			    purchaseOrderData.load(session.getResult(i));
			    params.beginItem(null);
			    if ((params.get("outputitem").equals("lineitem") && purchaseOrderData
				    .getLineItemCount() > 0)
				    || (params.get("outputitem")
					    .equals("linkedtxn") && purchaseOrderData
					    .getLinkedTxnCount() > 0)
				    || (params.get("outputitem")
					    .equals("transaction"))) {
				// Advances the shared count exactly as numResults does on a first call, so the
				// tokens continue the earlier sequence.
				offset += 1;
				if (max == offset || session.getRemainingCount() == 0) {
				    next = "";
				} else {
				    next = "" + offset;
				}
				writeResponseBody(params, purchaseOrderData,
					next);
			    } else if (session.getRemainingCount() > 0) {
				params.set("rows@next",
					offset + "");
				params.push();
			    }
			}
			if ((max == offset && max != 0)
				|| session.getRemainingCount() == 0) {
			    closeSession(params, session, connGuid);
			}
		    }
		} else {
		    closeSession(params, session, connGuid);
		}
	    }
	} catch (Exception e) {
	    // Every exception, including the QbExceptions thrown above, is held so the finally block
	    // can close the session before rethrowing.
	    ex = e;
	} finally {
	    if (ex != null) {
		closeSession(params, session, connGuid);
		// Only the message survives; the original exception type is replaced by
		// InvalidParamException.
		throw new InvalidParamException(StringUtil.messageOf(ex));
	    }
	}

    }

    /**
     * Describes this operation and its inputs.
     */
    public String describe() {
	// Builds the info block with namespaceDecl and commonParams first, then one input element per
	// request parameter, and outputSpec last.
	StringBuffer desc = new StringBuffer();
	desc.append("<rsb:info ");
	desc.append("                  desc='Searches Purchase Orders in QuickBooks by ref number, transaction dates, and/or vendor name. Not supported when using QuickBooks Online Edition.'>");
	desc.append(namespaceDecl);
	desc.append(commonParams);
	desc.append("<input ");
	desc.append("name='referencenumbermatchtype' desc='Type of match to perform on reference number.' values='EXACT, STARTSWITH, ENDSWITH, CONTAINS' default='CONTAINS' />");
	desc.append("<input ");
	desc.append("name='referencenumber'          desc='The Purchase Order reference number.' />");
	desc.append("<input ");
	desc.append("name='vendorname'         desc='Vendor name this Purchase Order is issued to.'/>");
	desc.append("<input ");
	desc.append("name='vendorid'           desc='Vendor name this Purchase Order is issued to.'/>");
	desc.append("<input ");
	desc.append("name='startdate'          desc='An alias for starttxndate. This input is deprecated and will be removed in the next version.'/>");
	desc.append("<input ");
	desc.append("name='enddate'            desc='An alias for endtxndate. This input is deprecated and will be removed in the next version.'/>");
	desc.append("<input ");
	desc.append("name='starttxndate'       desc='Earliest transaction date to search for (ex: 2011-01-01).'/>");
	desc.append("<input ");
	desc.append("name='endtxndate'         desc='Latest transaction date to search for (ex: 2011-03-03).'/>");
	desc.append("<input ");
	desc.append("name='startmodifieddate'  desc='Earliest modified datetime to search for.'/>");
	desc.append("<input ");
	desc.append("name='endmodifieddate'    desc='Latest modified datetime to search for.'/>");
	desc.append("<input ");
	desc.append("name='paidstatus'         desc='Limits the search to paid or unpaid transactions only. Possible values to be entered: All, Paid, Unpaid.' default = 'All'/>");
	desc.append("<input ");
	desc.append("name='maxresults'         desc='Maximum number of results to be returned from this search.'/>");
	desc.append("<input ");
	desc.append("name='includelinkedtxns'   desc='Whether or not to include linked transactions in the response. Set to either true or false.' default='true'/>");
	desc.append("<input ");
	desc.append("name='includelineitems'    desc='Whether or not to include line items in the response. Set to either true or false.' default='true'/>");
	desc.append("<input ");
	desc.append("name='pagesize'           desc='Page size used for retrieving results in multiple pages. Defaults to 0, which means results will be retrieved in one query. This requires QBXML Version 5.0 or higher to be used.' default='0'/>");
	desc.append("<input ");
	desc.append("name='outputitem'         desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem,linkedtxn'/>");
	desc.append("<input ");
	desc.append("name='includeretelements' desc='Elements to include in the response.' />");
	desc.append("<input ");
	desc.append("name='rows@next'          desc='Token identifying the next set of results.'/>");
	desc.append("<input ");
	desc.append("name='connectionguid'     desc='A unique guid used to identify an individual connection to QuickBooks.'/>");
	desc.append(outputSpec);
	desc.append("</rsb:info>");
	return desc.toString();
    }
}
