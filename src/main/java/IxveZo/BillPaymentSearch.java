/*
 * Searches bill payments by reference number, payee, payable account and transaction or modified
 * dates, and writes each match as an output item. describe builds the XML info block that lists
 * the accepted inputs, and execute hands off to runQuery. runQuery either starts a new ResultList
 * search or, given a rows@next token and a known connection guid, carries on paging through the
 * list kept in the shared connections map. Items written with a non-empty next value let the
 * caller ask for more. The session is closed once the result cap or the end of the results is
 * reached, or on any error.
 */
package IxveZo;

public class BillPaymentSearch extends BillPaymentRequest implements RequestHandler {
	public String getInfo() { return describe(); }
	public void execute(RequestParams params) throws QbException { runQuery(params); }

	public String describe() {
		StringBuffer xml = new StringBuffer();
		xml.append("<rsb:info                   desc='Searches BillPayment in QuickBooks by ref number, payment status, transaction dates.'>");
		xml.append(namespaceDecl);
		
		xml.append(commonParams);
		xml
				.append("<input name='referencenumbermatchtype' desc='Type of match to perform on reference number.' values='EXACT, STARTSWITH, ENDSWITH, CONTAINS' default='CONTAINS' />");
		xml.append("<input name='referencenumber'            desc='The BillPayment reference number.' />");

		xml.append("<input name='payeename'            desc='Payee name BillPayment(s) are recorded under.'/>");
		xml.append("<input name='payeeid'              desc='Payee name BillPayment(s) are recorded under.'/>");
		xml.append("<input name='accountspayable'      desc='Reference to the Accounts Payable account.'/>");
		xml.append("<input name='accountspayableid'    desc='Reference to the Accounts Payable account.'/>");

		// runQuery still reads these aliases, but any non-empty starttxndate or endtxndate
		// overrides them.
		xml.append("<input name='startdate'            desc='An alias for starttxndate. This input is deprecated and will be removed in the next version.'/>");
		xml.append("<input name='enddate'              desc='An alias for endtxndate. This input is deprecated and will be removed in the next version.'/>");

		xml.append("<input name='starttxndate'         desc='Earliest transaction date to search for (ex: 2011-01-01).'/>");
		xml.append("<input name='endtxndate'           desc='Latest transaction date to search for (ex: 2011-03-03).'/>");

		xml.append("<input name='startmodifieddate'    desc='Earliest modified datetime to search for.'/>");
		xml.append("<input name='endmodifieddate'      desc='Latest modified datetime to search for.'/>");

		xml.append("<input name='maxresults'           desc='Maximum number of results to be returned from this search.'/>");
		xml.append("<input name='includelinkedtxns'    desc='Whether or not to include linked transactions in the response. Set to either true or false.' default='true'/>");

		xml
				.append("<input name='pagesize'             desc='Page size used for retrieving results in multiple pages. Defaults to 0, which means results will be retrieved in one query. This requires QBXML Version 5.0 or higher to be used.' default='0'/>");
		xml
				.append("<input name='outputitem'           desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,applyto'/>");
		xml.append("<input name='includeretelements' desc='Elements to include in the response.' />");

		// Carries the count of items already emitted, which runQuery parses back into itemCount
		// when it continues a search.
		xml.append("<input name='rows@next'          desc='Token identifying the next set of results.'/>");
		xml
				.append("<input name='connectionguid'     desc='A unique guid used to identify an individual connection to QuickBooks.'/>");

		xml.append(outputSchema);
		xml.append("</rsb:info>");

		return xml.toString();
	}

	public void runQuery(RequestParams params) throws QbException {
		// Counts emitted items across pages, so maxresults caps the whole search rather than one
		// page.
		int itemCount = 0;

		String nextRowToken = params.getInput("rows@next");
		String connectionGuid = params.getInput("connectionguid");

		// Exceptions are captured rather than propagated so that the finally block can close the
		// session before rethrowing.
		Exception ex = null;
		ResultList rs = new ResultList();

		try {
			int maxResults = 0, pageSize = 0;

			String qbxmlVers = params.getInput("qbxmlversion");
			String maxRes = params.getInput("maxresults");

			String pageSizeStr = params.getInput("pagesize");
			if (!StringUtil.isNullOrEmpty(pageSizeStr)) {
				try {
					pageSize = (int) BoolParser.parseNumber(pageSizeStr);
				} catch (Exception ex1) {
					throw new InvalidParamException(
							"A non-integral value was "
									+ "specified for PageSize, which must be an integer.");
				}
			}

			// For versions below 5.0 paging is switched off and results come back in a single
			// query.
			if (parseAmount(qbxmlVers) < 5.0)
				pageSize = 0;

			// Figure out the requested page size
			if (pageSize > 0) {
				if (!StringUtil.isNullOrEmpty(maxRes)) {
					maxResults = (int) BoolParser.parseNumber(maxRes);
				}

				// Paging is kept only when maxresults does not fit inside one page: with pagesize
				// 50, a maxresults of 20 needs no paging, while 0 (unset) or 120 keeps it.
				if (!(maxResults > 0 && maxResults <= pageSize)) {
					rs.setPageSize(pageSize);
				}
			}

			// If this is a "next" request, then we can pickup where we left
			// off. Otherwise
			// we need to run a new query
			Boolean newRequest = true;

			// Continuing needs a token, a guid and a stored list for that guid. A token without a
			// live connection, or a live guid without a token, is rejected.
			if (!StringUtil.isNullOrEmpty(nextRowToken)
					&& !StringUtil.isNullOrEmpty(connectionGuid)
					&& connections.containsKey(connectionGuid))
				newRequest = false;
			else {
				if (!StringUtil.isNullOrEmpty(nextRowToken))
					throw new QbException("500",
							"Unable to retrieve next page of results from a closed connection.");
				else if (!StringUtil.isNullOrEmpty(connectionGuid)
						&& connections.containsKey(connectionGuid))
					throw new QbException("500",
							"Attempted to retrieve next page of results without a starting point.");
			}

			if (newRequest) {
				// The list is registered under the guid before searching, so that a later
				// rows@next call can find it.
				connections.put(connectionGuid, rs);

				this.configureSession(params, rs, connectionGuid);

				rs.setQueryType(41);
				// Credit card payments use their own query name; other methods keep whatever the
				// query type sets.
				if (paymentMethod(params).equals("creditcard"))
					rs.setQueryName("BillPaymentCreditCard");

				String accountsPayable = params.getInput("accountspayable");
				String accountsPayableId = params.getInput("accountspayableid");
				String payeeName = params.getInput("payeename");
				String payeeId = params.getInput("payeeid");
				String referenceNumber = params.getInput("referencenumber");
				String startDate = formatDate(params
						.getInput("startdate"));
				String endDate = formatDate(params
						.getInput("enddate"));

				if (!StringUtil.isNullOrEmpty(params.getInput("starttxndate")))
					startDate = formatDate(params.getInput("starttxndate"));

				if (!StringUtil.isNullOrEmpty(params.getInput("endtxndate")))
					endDate = formatDate(params.getInput("endtxndate"));

				String startModifiedDate = formatDateTime(params,
						params.getInput("startmodifieddate"));
				String endModifiedDate = formatDateTime(params,
						params.getInput("endmodifieddate"));
				String includeRetElements = params.getInput("includeretelements");

				if (!StringUtil.isNullOrEmpty(includeRetElements)) {
					rs.config("IncludeRetElements=" + includeRetElements);
				}

				this.applyTxnFilters(params, rs, referenceNumber, payeeName, payeeId,
						accountsPayable, accountsPayableId, startDate, endDate,
						startModifiedDate, endModifiedDate, maxRes);

				this.logSearchRequest(params, rs);

				// Applied again after the filters, under the same condition as the earlier call.
				if (pageSize > 0 && !(maxResults > 0 && maxResults <= pageSize)) {
					rs.setPageSize(pageSize);
				}

				rs.executeSearch();

				// When maxResults is positive the loop stops after that many emitted items; with 0
				// every result on the page is examined.
				for (int i = 0; i < rs.getResultCount() && (maxResults <= 0 || itemCount < maxResults); i++) {
					BillPayment payment = new BillPayment();
					payment.config("EnforceMaxLength=False");

					payment.load(rs.getResult(i));
					params.setCurrentItem(null);

					// In applyto mode, payments with no applied-to entries are skipped; in
					// transaction mode every payment is emitted.
					if ((params.getInput("outputitem").equals("applyto") && payment.getAppliedToCount() > 0)
							|| params.getInput("outputitem").equals("transaction")) {
						// The final item gets an empty next value and the others carry the running
						// count. For example, maxresults 3 yields "1", "2", "". Every item is also
						// empty once nothing remains.
						if (maxResults == ++itemCount || rs.getRemainingCount() == 0)
							writeOutput(params, payment, "BillPayment " + (i + 1),
									"");
						else
							writeOutput(params, payment, "BillPayment " + (i + 1),
									"" + itemCount);
					} else if (rs.getRemainingCount() > 0) {
						// Since the response will not yet have a "next" token
						// we must add it so that additional results can
						// be had.
						params.setAttribute("rows@next", "" + itemCount);
						// A skipped payment still pushes an item holding only rows@next, so the
						// caller keeps a token for the remaining results.
						params.pushItem();
					}
				}

				// Otherwise the list stays in connections for the next call.
				if ((maxResults == itemCount && maxResults != 0)
						|| rs.getRemainingCount() == 0) {
					closeSession(params, rs, connectionGuid);
				}
			} else {
				rs = (ResultList) connections.get(connectionGuid);

				if (pageSize > 0 && rs.getRemainingCount() > 0) {
					if (maxResults > 0 && itemCount >= maxResults) {
						closeSession(params, rs, connectionGuid);
					} else {
						// Restores the emitted count from the token so the cap spans pages: with
						// maxresults 10 and token "6", at most 4 more items are written.
						itemCount = Integer.parseInt(params
								.getInput("rows@next"));
						// Loads the following page into rs before the loop reads its results.
						rs.fetchNextPage();

						for (int i = 0; i < rs.getResultCount()
								&& (maxResults <= 0 || itemCount < maxResults); i++) {
							BillPayment payment = new BillPayment();
							payment.config("EnforceMaxLength=False");
							payment.load(rs.getResult(i));
							params.setCurrentItem(null);

							if ((params.getInput("outputitem").equals("applyto") && payment
									.getAppliedToCount() > 0)
									|| params.getInput("outputitem").equals(
											"transaction")) {
								if (maxResults == ++itemCount
										|| rs.getRemainingCount() == 0)
									writeOutput(params, payment, "BillPayment "
											+ (i + 1), "");
								else
									writeOutput(params, payment, "BillPayment "
											+ (i + 1), "" + itemCount);
							} else if (rs.getRemainingCount() > 0) {
								// Since the response will not yet have a "next"
								// token
								// we must add it so that additional results can
								// be had.
								params.setAttribute("rows@next",
										"" + itemCount);
								params.pushItem();
							}
						}

						if ((maxResults == itemCount && maxResults != 0)
								|| rs.getRemainingCount() == 0) {
							closeSession(params, rs, connectionGuid);
						}
					}
				} else {
					// With paging off or nothing remaining, a continuation has nothing to return,
					// so the session is simply closed.
					closeSession(params, rs, connectionGuid);
				}
			}
		} catch (Exception e) {
			ex = e;
		} finally {
			if (ex != null) {
				// Closes the session on any failure, then rethrows the captured message as an
				// InvalidParamException.
				closeSession(params, rs, connectionGuid);
				throw new InvalidParamException(StringUtil.getMessage(ex));
			}
		}
	}

}
