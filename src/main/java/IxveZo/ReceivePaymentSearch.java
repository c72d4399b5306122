package IxveZo;

/**
 * Searches ReceivePayments, either as a new search or continuing a paged one through a stored
 * session.
 */
public class ReceivePaymentSearch extends ReceivePaymentRequest implements RequestHandler {
	public String getInfo() { return buildInfo(); }
	public void execute(RequestParams params) throws QbException { runSearch(params); }

	/**
	 * Overriden function for getting info.
	 */
	public String buildInfo() {

		StringBuffer buf = new StringBuffer();

		buf.append("<rsb:info                          desc='Searches ReceivePayments in QuickBooks by ref number, payment status, transaction dates, and/or customer name.'>");
		buf.append(namespaceDecl);
		buf.append(commonParams);
		buf.append("<input name='referencenumbermatchtype' desc='Type of match to perform on reference number.' values='EXACT, STARTSWITH, ENDSWITH, CONTAINS' default='CONTAINS' />");
		buf.append("<input name='referencenumber'            desc='The ReceivePayments reference number.' />");
		buf.append("<input name='customername'         desc='Customer name receivepayment(s) are recorded under.'/>");
		buf.append("<input name='customerid'           desc='Customer id receivepayment(s) are recorded under.'/>");
		buf.append("<input name='deposittoaccountname'        desc='Account to deposit funds to.' /> ");
		buf.append("<input name='deposittoaccountid'          desc='Account to deposit funds to.' /> ");
		buf.append("<input name='startdate'            desc='An alias for starttxndate. This input is deprecated and will be removed in the next version.'/>");
		buf.append("<input name='enddate'              desc='An alias for endtxndate. This input is deprecated and will be removed in the next version.'/>");
		buf.append("<input name='starttxndate'         desc='Earliest transaction date to search for (ex: 2011-01-01).'/>");
		buf.append("<input name='endtxndate'           desc='Latest transaction date to search for (ex: 2011-03-03).'/>");
		buf.append("<input name='startmodifieddate'    desc='Earliest modified datetime to search for.'/>");
		buf.append("<input name='endmodifieddate'      desc='Latest modified datetime to search for.'/>");
		buf.append("<input name='maxresults'           desc='Maximum number of results to be returned from this search.'/>");
		buf.append("<input name='includelineitems'     desc='Whether or not to include line items in the response. Set to either true or false.' default='true'/>");
		buf.append("<input name='pagesize'             desc='Page size used for retrieving results in multiple pages. Defaults to 0, which means results will be retrieved in one query. This requires QBXML Version 5.0 or higher to be used.' default='0'/>");
		buf.append("<input name='outputitem'         desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,applyto'/>");
		buf.append("<input name='includeretelements' desc='Elements to include in the response.' />");
		buf.append("<input name='rows@next'          desc='Token identifying the next set of results.'/>");
		buf.append("<input name='connectionguid'     desc='A unique guid used to identify an individual connection to QuickBooks.'/>");
		buf.append(outputSpec);
		buf.append("</rsb:info>");

		return buf.toString();
	}

	/**
	 * Overridden function for searching records.
	 */
	public void runSearch(RequestParams params) throws QbException {
		int maxResults = 0;
		int pageSize = 0;
		int numResults = 0;
		Exception caughtException = null;

		String nextResults = params.get("rows@next");
		String connectionGuid = params.get("connectionguid");
		QbSession qb = new QbSession();

		try {
			Boolean newSearch;

			String qbXmlVersion = params.get("qbxmlversion");

			String maxResultsString = params.get("maxresults");

			// Determine page size (only supported in 5.0+)
			String pageSizeString = params.get("pagesize");
			if(!StringUtil.isEmpty(pageSizeString)) {
				try { pageSize = (int) BoolParser.parseNumber(pageSizeString); }
				catch(Exception e) { throw new ValidationException("A non-integral value was specified for PageSize, which must be an integer."); }
			}

			// Page size is not supported for < v5; set it to zero in those cases
			if(parseAmount(qbXmlVersion) < 5.0) {
				pageSize = 0;
			} 
			// Set iterator page size accordingly
			else {
				if(pageSize > 0) {

					// Use the page size unless max results is set and smaller
					if(!StringUtil.isEmpty(maxResultsString)) { maxResults = (int) BoolParser.parseNumber(maxResultsString); }
					// Paging applies only when maxresults is unset or larger than the page. For
					// example, pagesize 50 with maxresults 20 runs one unpaged query, and pagesize
					// 50 with maxresults 200 pages by 50.
					if(maxResults <= 0 || maxResults > pageSize) {
						qb.setPageSize(pageSize);
					}
				}
			}

			// We require a ConnectionGUID if we're doing an iterative query on multiple pages
			if(StringUtil.isEmpty(nextResults) || StringUtil.isEmpty(connectionGuid) || !connections.containsKey(connectionGuid))  {
				if(!StringUtil.isEmpty(nextResults)) {
					throw new QbException("500", "Unable to retrieve next page of results from a closed connection.");
				} else if(!StringUtil.isEmpty(connectionGuid) && connections.containsKey(connectionGuid)) {
					throw new QbException("500", "Attempted to retrieve next page of results without a starting point.");
				}

				// Create a new session
				newSearch = true;
			} else {
				// Continue, re-using session from last search
				newSearch = false;
			}

			// This block starts a new search. Iterated searches are done near the end of the method.
			if(newSearch) {
				// The session is stored before it is configured, so a failure while configuring or
				// executing can still be closed by guid in the finally block.
				connections.put(connectionGuid, qb);

				// Configure session
				configureSession(params, qb, connectionGuid);
				qb.setRequestType(16);
				
				// Get input values
				String referenceNumber = params.get("referencenumber");
				String customerName = params.get("customername");
				String customerId = params.get("customerid");
				String depositToName = params.get("deposittoaccountname");
				String depositToId = params.get("deposittoaccountid");
				String startTxnDate = formatDate(params.get("startdate"));
				String endTxnDate = formatDate(params.get("enddate"));
				// The starttxndate and endtxndate inputs override the deprecated startdate and
				// enddate aliases when both are given.
				if(!StringUtil.isEmpty(params.get("starttxndate"))) { startTxnDate = formatDate(params.get("starttxndate")); }
				if(!StringUtil.isEmpty(params.get("endtxndate"))) { endTxnDate = formatDate(params.get("endtxndate")); }
				String startModifiedDate = formatDateTime(params, params.get("startmodifieddate"));
				String endModifiedDate = formatDateTime(params, params.get("endmodifieddate"));
				String includeRetElementsParam = params.get("includeretelements");
				if(!StringUtil.isEmpty(includeRetElementsParam)) {
					qb.config("IncludeRetElements=" + includeRetElementsParam);
				}

				// Add filters
				applyTxnFilters(params, qb, referenceNumber, customerName, customerId, depositToName, depositToId, startTxnDate, endTxnDate, startModifiedDate, endModifiedDate, maxResultsString);

				qb.setValidation(false);  	

				// Also write the raw request XML to log.
				logSearchRequest(params, qb);

				// Set iterator page size accordingly
				if(pageSize > 0) {

					// Use the page size unless max results is set and smaller
					if(maxResults <= 0 || maxResults > pageSize) {
						qb.setPageSize(pageSize);
					}
				}

				// Execute the request, returning error if needed
				qb.execute();

				// Add results to output, up to the max
				for(int x = 0; x < qb.getResultCount() && (maxResults <= 0 || numResults < maxResults); x++) {
					ReceivePayment resultItem = new ReceivePayment();
					resultItem.config("EnforceMaxLength=False");
					resultItem.load(qb.getResult(x));

					params.setCurrentItem(null);

					if((params.get("outputitem").equals("applyto") && resultItem.getAppliedToCount() > 0) || params.get("outputitem").equals("transaction")) {

						// Set the next results parameter accordingly (Zero Based)
						// Also determine whether more results will follow this output and whether to include a pagination token.
						numResults++;
						// The last item gets an empty token when the maximum is reached or nothing
						// remains. Otherwise the token is the count output so far, e.g. "3" after
						// the third item.
						if(maxResults == numResults || qb.getRemainingCount() == 0) {
							// The item name numbers from one within the current page, not across
							// the whole search.
							processResponse(params, resultItem, "ReceivePayment " + (x + 1), "");
						} else {
							processResponse(params, resultItem, "ReceivePayment " + (x + 1), "" + numResults);
						}
					} else {
						// An item skipped under outputitem=applyto (no applied-to lines) still
						// pushes a token, so the caller can continue paging even when a page
						// yields no items.
						if(qb.getRemainingCount() > 0) {
							params.setOutput("rows@next", "" + numResults);
							// Progress the output stream
							params.pushOutput();
						}
					}
				}

				// Close this QBXMLRP Session (we shall open a new one on the next iteration, if applicable)
				if((maxResults == numResults && maxResults != 0)|| qb.getRemainingCount() == 0) {
					closeSession(params, qb, connectionGuid);
				} 
			} else {

				// Retrieving results from an iterator
				qb = (QbSession) connections.get(connectionGuid);

				// If there is no page size or nothing remains, the session is closed and nothing
				// is output.
				if(pageSize > 0 && qb.getRemainingCount() > 0) {

					// Check input to determine behavior
					if((maxResults > 0) && (numResults >= maxResults)) {

						// Close the QBXMLRP session
						closeSession(params, qb, connectionGuid);

					} else {

						// Set offset from pagination token
						numResults = Integer.parseInt(params.get("rows@next"));

						// Get the next set of results
						qb.nextPage();

						// Process the iterator's current results
						for(int x = 0; x < qb.getResultCount() && (maxResults <= 0 || numResults < maxResults); x++) {
							ReceivePayment resultItem = new ReceivePayment();
							resultItem.config("EnforceMaxLength=False");
							resultItem.load(qb.getResult(x));

							params.setCurrentItem(null);

							if((params.get("outputitem").equals("applyto") && resultItem.getAppliedToCount() > 0) || params.get("outputitem").equals("transaction")) {

								// Set the next results parameter accordingly (Zero Based)
								// Also determine whether more results will follow this output and whether to include a pagination token.
								numResults++;
								if(maxResults == numResults || qb.getRemainingCount() == 0) {
									processResponse(params, resultItem, "ReceivePayment " + (x + 1), "");
								} else {
									processResponse(params, resultItem, "ReceivePayment " + (x + 1), "" + numResults);

								}
							} else {
								if(qb.getRemainingCount() > 0) {
									params.setOutput("rows@next", "" + numResults);
									// Progress the output stream
									params.pushOutput();
								}
							}
						}

						// Close this QBXMLRP Session (we shall open a new one on the next iteration, if applicable)
						// or to complete an iteration
						if(((maxResults == numResults) && (maxResults != 0)) || qb.getRemainingCount() == 0) {
							closeSession(params, qb, connectionGuid);
						}
					}
				} else {

					// Close this session; no page size is set or no results remain
					closeSession(params, qb, connectionGuid);
				}
			}

		} catch (Exception ex) {

			// Keep the error; the session is closed below
			caughtException = ex;
			// Returning here does not end the call quietly: the finally block sees the stored
			// exception, closes the session and throws a ValidationException. Every failure,
			// including the ValidationException for a bad page size, reaches the caller rewrapped
			// this way.
			return;
		} finally {

			// Close the session and report the caught error
			if(caughtException != null) {
				// In a continued search, qb is by now the stored session, so the stored session is
				// the one closed. Before that reassignment it is the fresh, unused session.
				closeSession(params, qb, connectionGuid);
				throw new ValidationException(StringUtil.errorMessage(caughtException));
			}
		} 
	} 
}
