package IxveZo;

/**
 * Results can span several requests. The session is kept in connections under connectionguid, and
 * rows@next tells the caller where the next page starts.
 */
public class SearchSalesReceipts extends SalesReceiptXml implements RequestHandler {
	
	private static String queryName = "searchsalesreceipts";
	public String getInfo() { return getInfoXml(); }
	public void execute(RequestParams p) throws QbException { searchRecords(p); }
	
	/**
	 * Any failure closes the session and is rethrown as a ValidationException carrying the
	 * original message.
	 */
	public void searchRecords(RequestParams p) throws QbException {
		Exception deferredException = null;
		String nextPageStartMarker="";
		String connectionGuid="";
		int rowNumber = 0;
		// A request is a continuation only when both rows@next and connectionguid are set and the
		// guid has a stored session.
		nextPageStartMarker = p.get("rows@next");
		connectionGuid = p.get("connectionguid");
		QbSession sess = new QbSession();
		try {
			int maxResults = 0;
			int pageSize = 0;
			String qbxmlVerStr = p.get("qbxmlversion");
			String maxResultsStr = p.get("maxresults");
			String pageSizeStr = p.get("pagesize");
			// Try to parse the page size integer, if there is input
			// to do that with.
			if (!StringUtil.isNullOrEmpty(pageSizeStr)) {
				try {
					pageSize = (int)BoolParser.parseNumber(pageSizeStr);
				} catch (Exception ex) {
					throw new ValidationException("A non-integral value was specified for PageSize, which must be an integer.");
				}
			}
			// PageSize requires QBXML version 5.0 or higher. If the
			// requested version is older, turn it off.
			double qbxmlVersion = parseAmount(qbxmlVerStr);
			// Paging is dropped for versions below 5.0, so with version 4.0 and pagesize 50
			// everything comes back in one query.
			if (qbxmlVersion < 5.0) {
				pageSize = 0;
			}
			// Paging applies only when the cap exceeds one page or there is no cap: pagesize 50
			// with maxresults 20 is not paged.
			if (pageSize > 0) {
				if (!StringUtil.isNullOrEmpty(maxResultsStr)) {
					maxResults = (int)BoolParser.parseNumber(maxResultsStr);
				}
				// Only page the results when the maximum number of results
				// is unset or larger than one page.
				if ((maxResults <= 0) || (maxResults > pageSize)) {
					// Record the requested page size in the session.
					sess.setPageSize(pageSize);
				}
			}
			// Check for the main three scenarios:
			// 1. This is the first page of results in a set.
			// 2. This is a subsequent page of results to be retrieved.
			// 3. This is a subsequent page of results, but the intersession
			//    state has been lost and we can't recover.
			boolean firstPageOfResults = true;
			if (StringUtil.isNullOrEmpty(nextPageStartMarker) || StringUtil.isNullOrEmpty(connectionGuid)
					|| !connections.containsKey(connectionGuid)) {
				// A marker without a stored session cannot be resumed.
				if (!StringUtil.isNullOrEmpty(nextPageStartMarker)) {
					// Looks like this is a subsequent attempt to retrieve a page
					// but for whatever reason, we can't get the state.
					throw new QbException("500", "Unable to retrieve next page of results from a closed connection.");
				}
				// A stored session without a marker is rejected, so an open connection's guid
				// cannot be reused to start a new search.
				if (!StringUtil.isNullOrEmpty(connectionGuid) && connections.containsKey(connectionGuid)) {
					// The state is there, but without a starting point
					// identifier the next page can't be retrieved.
					throw new QbException("500", "Attempted to retrieve next page of results without a starting point.");
				}
			} else {
				firstPageOfResults = false;
			}
			// The session is stored under the guid before it is configured, so a later request
			// with this guid can resume it.
			if (firstPageOfResults) {
				// Register the quickbooks session object.
				connections.put(connectionGuid, sess);

				configureSession(p, sess, connectionGuid);
	
		    	sess.setMode(7);

		        String refNumber = p.get("referencenumber");
		        String customerFullName = p.get("customername");
		        String customerListID = p.get("customerid");
		        String startDate = formatDate(p.get("startdate"));
		        String endDate = formatDate(p.get("enddate"));
		        // starttxndate and endtxndate take precedence over the older startdate and enddate
		        // aliases.
		        startDate = (!StringUtil.isNullOrEmpty(p.get("starttxndate"))) ? formatDate(p.get("starttxndate")) : startDate;
		        endDate = (!StringUtil.isNullOrEmpty(p.get("endtxndate"))) ? formatDate(p.get("endtxndate")) : endDate;
				String startModifiedDate = formatDateTime(p, p.get("startmodifieddate"));
				String endModifiedDate = formatDateTime(p, p.get("endmodifieddate"));
				String depositToAccountName = p.get("depositaccount");
				String depositToAccountListID = p.get("depositaccountid");

		        String includeRetElements = p.get("includeretelements");
		        if (!StringUtil.isNullOrEmpty(includeRetElements)) {
		        	sess.addConfig("IncludeRetElements=" + includeRetElements);
		        }		        
		        
		    	// Now build the query.
		        applyTxnFilters(p, sess, refNumber, customerFullName, customerListID, depositToAccountName, depositToAccountListID, startDate, endDate, startModifiedDate, endModifiedDate, maxResultsStr);
		    	// Main query has been defined. Now build the line item part.
		        sess.setQueryFlag(false);

				// If there is a subsequent page of results to be retrieved, then
				// install the required query instructions now.
				if (pageSize > 0) {
					// Confirm again that the page size request needs to be applied.
					if ((maxResults <= 0) || (maxResults > pageSize)) {
				    	sess.setPageSize(pageSize);
					}
				}
				
		    	// Now execute the query.
		        sess.execute();

				// Now output the results.
		        for (int i = 0; i < sess.getResultCount(); i++) {
		        	// maxResults caps the rows emitted; 0 means no cap.
		        	if ((maxResults > 0) && (rowNumber >= maxResults)) {
		        		break;
		        	}
			        SalesReceiptData sc = new SalesReceiptData();
			        sc.config("EnforceMaxLength=False");
			        sc.load(sess.getResult(i));
		        	p.resetItem(null);
		        	// With outputitem "lineitem", receipts without line items are skipped and not
		        	// counted.
		        	if ((p.get("outputitem").equals("lineitem") && (sc.getLineItemCount() > 0)) || p.get("outputitem").equals("transaction")) {
			        	// Each row carries the next row number while more can follow, and "" on
			        	// the last one. With maxresults 3 the rows get "1", "2", "".
			        	if ((maxResults != (rowNumber + 1)) && (sess.getRemaining() != 0)) {
				        	setRows(p, sc, "" + (rowNumber + 1));
			        	} else {
				        	setRows(p, sc, "");
			        	}
	        			rowNumber++;
		        	} else {
		        		// A skipped receipt still records the current count as rows@next, so the
		        		// caller can ask for the next page.
		        		if (sess.getRemaining() > 0) {
		        	    	p.set("rows@next", "" + (rowNumber));
		        	    	p.pushItem();
		        		}
		        	}
				}
				// If this is already the last page of results, then don't wait
				// for the next page request to discover that no records have been
				// returned. Close the session now.
				if (((maxResults == rowNumber) && (maxResults != 0)) || (sess.getRemaining() == 0)) {
					// Closes as soon as the cap is reached or nothing remains, so no later request
					// is needed to find the end.
					closeSession(p, sess, connectionGuid);
				}
			} else {
				// pageSize and maxResults here come from this request's parameters, not from the
				// first one.
				sess = (QbSession)connections.get(connectionGuid);

				// If paging is off for this request or nothing remains, the session is closed
				// without output.
				if ((pageSize > 0) && (sess.getRemaining() > 0)) {
					// Check again whether all of the results have been already
					// retrieved and returned.
					if ((maxResults > 0) && (rowNumber >= maxResults)) {
						closeSession(p, sess, connectionGuid);
					} else {
						// The start point indicates where to begin sending results back.
						int startFromPoint = Integer.parseInt(p.get("rows@next"));
						int realRowNumber = startFromPoint;
						// Fetch the next page of results.
						sess.fetchNextPage();
						// Now repeat the same page size check logic as for
						// the first page of results.
				        for (int i = 0; i < sess.getResultCount(); i++) {
				        	if ((maxResults > 0) && (realRowNumber >= maxResults)) {
				        		break;
				        	}
					        SalesReceiptData sc = new SalesReceiptData();
					        sc.config("EnforceMaxLength=False");
					        sc.load(sess.getResult(i));
				        	p.resetItem(null);
				        	if ((p.get("outputitem").equals("lineitem") && (sc.getLineItemCount() > 0)) || p.get("outputitem").equals("transaction")) {
					        	if ((maxResults != (realRowNumber + 1)) && (sess.getRemaining() != 0)) {
						        	setRows(p, sc, "" + (realRowNumber + 1));
					        	} else {
						        	setRows(p, sc, "");
					        	}
				        		realRowNumber++;
				        	} else {
				        		if (sess.getRemaining() > 0) {
				        	    	p.set("rows@next", "" + (realRowNumber));
				        	    	p.pushItem();
				        		}
				        	}
				        }
				        // If this is already the last page of results, then
    					// close the session.
    					if (((maxResults == realRowNumber) && (maxResults != 0)) || (sess.getRemaining() == 0)) {
    						closeSession(p, sess, connectionGuid);
    					}
			    	}
    			} else {
    				// Closes the stored session when this request cannot continue the paging.
    				closeSession(p, sess, connectionGuid);
    			}
			}
		} catch (Exception ex) {
			// The exception is held so the session is closed before the error is rethrown.
			deferredException = ex;
		} finally {
			if (deferredException != null) {
	    		// Close the QuickBooks connection.
				closeSession(p, sess, connectionGuid);
				// Every failure, including the QbException errors raised above, reaches the caller
				// as a ValidationException.
				throw new ValidationException(StringUtil.errorMessage(deferredException));
			}
		}
    }
	
	/**
	 * The input names listed here must match the keys read with p.get in searchRecords.
	 */
	public String getInfoXml() {
    	StringBuffer sb = new StringBuffer();
    	
        sb.append("<rsb:info ");
        sb.append("                    desc='Searches Sales Receipts in QuickBooks by ref number, transaction dates, and/or customer name.'>");
        sb.append(namespaceDecl);
        sb.append(commonParams);
        sb.append("<input name='referencenumbermatchtype' desc='Type of match to perform on reference number.' values='EXACT, STARTSWITH, ENDSWITH, CONTAINS' default='CONTAINS' />");
        sb.append("<input name='referencenumber'            desc='The Sales Receipt reference number.' />");
        sb.append("<input name='customername'         desc='Customer name the Sales Receipt(s) are recorded under.'/>");
        sb.append("<input name='customerid'           desc='Customer id the Sales Receipt(s) are recorded under.'/>");
        sb.append("<input name='depositaccount'       desc='Account the payment will be deposited to.'/>");
        sb.append("<input name='depositaccountid'     desc='Account the payment will be deposited to.'/>");
        sb.append("<input name='startdate'            desc='An alias for starttxndate. This input is deprecated and will be removed in the next version.'/>");
        sb.append("<input name='enddate'              desc='An alias for endtxndate. This input is deprecated and will be removed in the next version.'/>");
        sb.append("<input name='starttxndate'         desc='Earliest transaction date to search for (ex: 2011-01-01).'/>");
        sb.append("<input name='endtxndate'           desc='Latest transaction date to search for (ex: 2011-03-03).'/>");
        sb.append("<input name='startmodifieddate'    desc='Earliest modified datetime to search for.'/>");
        sb.append("<input name='endmodifieddate'      desc='Latest modified datetime to search for.'/>");
        sb.append("<input name='maxresults'           desc='Maximum number of results to be returned from this search.'/>");
        sb.append("<input name='includelineitems'     desc='Whether or not to include line items in the response. Set to either true or false.' default='true'/>");
        sb.append("<input name='pagesize'             desc='Page size used for retrieving results in multiple pages. Defaults to 0, which means results will be retrieved in one query. This requires QBXML Version 5.0 or higher to be used.' default='0'/>");
        sb.append("<input name='outputitem'         desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem'/>");
        sb.append("<input name='includeretelements' desc='Elements to include in the response.' />");
        sb.append("<input name='rows@next'          desc='Token identifying the next set of results.'/>");
        sb.append("<input name='connectionguid'     desc='A unique guid used to identify an individual connection to QuickBooks.'/>");
        sb.append(outputFields);
        sb.append("</rsb:info>");
    	return sb.toString();  	
	}
}
