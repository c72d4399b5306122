/*
 * Handles a sales-order search. It validates paging inputs, then either starts a new search on a
 * fresh QbSession registered in the shared connections map under the caller's connection guid, or
 * continues a stored session from a rows@next offset, emitting one response per qualifying result
 * row. A session is left in connections between calls while rows remain. It is closed when
 * maxresults is reached, when no rows remain, or when any step throws. Every failure, including
 * the handler's own QbExceptions, leaves execute as a ValidationException carrying the original
 * message.
 */
package IxveZo;

public class SearchSalesOrders extends SalesOrderRequest implements RequestHandler
{
   private static String operationName = "searchsalesorders";
   public String getInfo() { return getDescription(); }

   public void execute(RequestParams params) throws QbException
   {
      // Allocate variables that will need access outside the try block
      int offset = 0;
      // Holding the failure here lets the finally block close the session before the error leaves.
      Exception savedException = null;
      // Created up front so the finally block has a session to close even when validation fails
      // before any search starts.
      QbSession sess = new QbSession();

      // The connection guid is also needed to close the session in the
      //  finally block.
      String rowsNext = params.get("rows@next");
      String connectGuid = params.get("connectionguid");

      try
      {
         // Handle all the input validation, and determine whether processing
         //  should occur or not
         int maxRows = 0;
         int pageSize = 0;
         String qbXmlVersion = params.get("qbxmlversion");
         String maxRowsStr = params.get("maxresults");
         String pageSizeStr = params.get("pagesize");

         // An unparseable pagesize fails the request; the ValidationException is caught below and
         // rewrapped with the same message.
         if (!StringUtil.isNullOrEmpty(pageSizeStr))
         {
            try{
               pageSize = (int)BoolParser.parseNumber(pageSizeStr);
            } catch (Exception ex) {
               throw new ValidationException("A non-integral value was specified for PageSize, which must be an integer.");
            }
         }

         // Paging is only used from qbXML 5.0 up. For example, qbxmlversion 4.1 with pagesize 50
         // behaves like pagesize 0 and returns everything in one query.
         if (parseAmount(qbXmlVersion) < 5.0)
            pageSize = 0;

         // maxresults is parsed only when paging is on. With pageSize 0, maxRows stays 0 and the
         // row loops apply no cap of their own, though the raw maxresults string still goes to
         // applyTxnFilters.
         if (pageSize > 0)
         {
            if (!StringUtil.isNullOrEmpty(maxRowsStr))
               maxRows = (int)BoolParser.parseNumber(maxRowsStr);

            // Paging is set only when maxresults does not fit in one page. With pagesize 50,
            // maxresults 20 skips paging, while maxresults 100 or none pages by 50.
            if (maxRows <= 0 || maxRows > pageSize)
               sess.setPageSize(pageSize);
         }

         // A call is a continuation only when rows@next and connectionguid are both non-empty and
         // the guid names a stored session. Anything else is a new search unless it carries half
         // of a continuation.
         Boolean doProcessing = true;
         if( (StringUtil.isNullOrEmpty(rowsNext) || StringUtil.isNullOrEmpty(connectGuid)
               || !connections.containsKey(connectGuid))){
            // rows@next without a stored session means that session was already closed, and a
            // stored session without rows@next leaves no offset to resume from. Both are rejected.
            if (!StringUtil.isNullOrEmpty(rowsNext))
               throw new QbException("500", "Unable to retrieve next page of results from a closed connection.");
            else if (!StringUtil.isNullOrEmpty(connectGuid) && connections.containsKey(connectGuid))
               throw new QbException("500", "Attempted to retrieve next page of results without a starting point.");
         }
         else{
            doProcessing = false;
         }

         // Start a new search
         if (doProcessing)
         {
            // Register the session under the connection guid
            connections.put(connectGuid, sess);

            // Inject various connection properties into the session.
            configureSession(params, sess, connectGuid);

            sess.setRequestType(14);

            // Retrieve the filter inputs
            String refNumber = params.get("referencenumber");
            String custName = params.get("customername");
            String custId = params.get("customerid");
            // The deprecated names are read first and overwritten only when starttxndate or
            // endtxndate is non-empty, so an empty newer input leaves the alias in effect.
            String fromDate = formatDate(params.get("startdate"));
            String toDate = formatDate(params.get("enddate"));


            // starttxndate/endtxndate take precedence over the deprecated
            //  startdate/enddate aliases.
            if (!StringUtil.isNullOrEmpty(params.get("starttxndate")))
               fromDate = formatDate(params.get("starttxndate"));
            if (!StringUtil.isNullOrEmpty(params.get("endtxndate")))
               toDate = formatDate(params.get("endtxndate"));


            // Modified-date bounds go through formatDateTime, which also receives params, unlike
            // the transaction dates.
            String fromModifiedDate = formatDateTime(params, params.get("startmodifieddate"));
            String toModifiedDate = formatDateTime(params, params.get("endmodifieddate"));
            String includeRetElements = params.get("includeretelements");

            // An empty includeretelements adds no config entry.
            if (!StringUtil.isNullOrEmpty(includeRetElements))
               sess.addConfig("IncludeRetElements=" + includeRetElements);

            // Add filters for transaction-based parameters
            applyTxnFilters(params,
                  sess,
                  refNumber,
                  custName,
                  custId,
                  "",
                  "",
                  fromDate,
                  toDate,
                  fromModifiedDate,
                  toModifiedDate,
                  maxRowsStr);

            logSearchRequest(params, sess);

            // Same page-size rule as during validation, applied again just before the search.
            if (pageSize > 0 && (!(maxRows > 0) || !(maxRows <= pageSize)))
               sess.setPageSize(pageSize);

            // Perform the search
            sess.search();

            // Generate output for each search result row, up to maxrows
            for (int ri = 0;
                  ri < sess.getResultCount() && (maxRows <= 0 || offset < maxRows); ri++)
            {
               // Each result is loaded into a fresh ResultItem with EnforceMaxLength off. The loop
               // stops at the session's result count or when offset reaches a positive maxRows.
               ResultItem ri_result = new ResultItem();
               ri_result.config("EnforceMaxLength=False");
               ri_result.load(sess.getResult(ri));

               params.setOutputItem(null);

               // A row counts only if it fits the outputitem mode: lineitem and linkedtxn rows
               // need at least one line item or linked transaction, and transaction rows always
               // count. Rows that do not count leave offset unchanged.
               if (params.get("outputitem").equals("lineitem") && ri_result.getLineItemCount() > 0
                     || params.get("outputitem").equals("linkedtxn") && ri_result.getLinkedTxnCount() > 0
                     || params.get("outputitem").equals("transaction"))
               {
                  // offset is bumped before the test, so it is the 1-based number of the row being
                  // emitted. buildResponse gets that number, except on the last row (maxRows
                  // reached or nothing remaining), which gets an empty string. Example, with rows
                  // remaining, pagesize 2 and maxresults 5: the first call emits 1 and 2, the next
                  // resumes at offset 2 and emits 3 and 4, and a third emits row 5 with an empty
                  // string and closes the session.
                  if (maxRows != ++offset
                        && sess.getRemaining() != 0)
                     buildResponse(params, ri_result, offset + "");
                  else
                     buildResponse(params, ri_result, "");
               }
               else{
                  // A row that does not count still pushes an output carrying rows@next set to the
                  // current offset, while rows remain.
                  if (sess.getRemaining() > 0)
                  {
                     params.set("rows@next", offset + "");
                     params.pushOutput();
                  }
               }
            }

            // Close the session once the max results are reached or no rows remain
            if ((maxRows == offset && maxRows != 0 ) || sess.getRemaining() == 0)
               closeSession(params, sess, connectGuid);
         }
         else{
            // Continue a paged search on the stored session
            sess = (QbSession)connections.get(connectGuid);

            // pageSize comes from this call, so a follow-up without pagesize, or on qbXML below
            // 5.0, closes the stored session instead of fetching more. So does a session with no
            // remaining rows.
            if( !(pageSize > 0) || sess.getRemaining() <= 0 )
               closeSession(params, sess, connectGuid);
            else{

               if(maxRows > 0 && offset >= maxRows)
                  closeSession(params, sess, connectGuid);
               else{
                  // Numbering resumes from the token: rows@next '50' makes the first counted row
                  // of this page number 51. A non-numeric token throws and lands in the catch,
                  // which closes the session.
                  offset = Integer.parseInt(params.get("rows@next"));

                  // Fetch the next page
                  sess.fetchNextPage();

                  // Same counting and emission rules as the first page.
                  for(int ri = 0;
                        ri < sess.getResultCount() && ( maxRows <= 0 || offset < maxRows); ri++)
                  {
                     ResultItem ri_result = new ResultItem();
                     ri_result.config("EnforceMaxLength=False");
                     ri_result.load(sess.getResult(ri));

                     params.setOutputItem(null);

                     if (params.get("outputitem").equals("lineitem") && ri_result.getLineItemCount() > 0
                           || params.get("outputitem").equals("linkedtxn") && ri_result.getLinkedTxnCount() > 0
                           || params.get("outputitem").equals("transaction"))
                     {
                        if (maxRows != ++offset
                              && sess.getRemaining() != 0)
                           buildResponse(params, ri_result, offset + "");
                        else
                           buildResponse(params, ri_result, "");
                     }
                     else{
                        if (sess.getRemaining() > 0)
                        {
                           params.set("rows@next", offset + "");
                           params.pushOutput();
                        }
                     }
                  }
                  // Same closing rule as after the first page.
                  if ((maxRows == offset && maxRows != 0 ) || sess.getRemaining() == 0)
                     closeSession(params, sess, connectGuid);
               }
            }
         }
      }
      catch (Exception ex)
      {
         // Save the exception, and close the connection.
         savedException = ex;
      } finally {

         // clean up and close any connections, and re-throw
         //  any saved exception as a ValidationException to get
         //  the message back to the client
         if (savedException != null)
         {
            // The session is closed before the error leaves. When validation fails before any
            // session is registered, the fresh session made at the top is the one closed.
            closeSession(params, sess, connectGuid);
            throw new ValidationException(StringUtil.getMessage(savedException));
         }
      }
   }

   /**
    * Builds the XML help text: shared namespace and common-parameter markup first, then this
    * operation's inputs, then outputSpec.
    */
   public String getDescription()
   {
      StringBuffer buffer = new StringBuffer();

      buffer.append("<rsb:info                   desc='Searches Sales Orders in QuickBooks by ref number, transaction dates, and/or customer name. Not supported when using QuickBooks Online Edition.'>");
      buffer.append(namespaceDecl);
      buffer.append(commonParams);

      buffer.append("<input name='referencenumbermatchtype' desc='Type of match to perform on reference number.' values='EXACT, STARTSWITH, ENDSWITH, CONTAINS' default='CONTAINS' />");
      buffer.append("<input name='referencenumber'           desc='The Sales Orders reference number.' />");
      buffer.append("<input name='customername'        desc='Customer name Sales Orders are recorded under.'/>");
      buffer.append("<input name='customerid'          desc='Customer name Sales Orders are recorded under.'/>");
      buffer.append("<input name='startdate'           desc='An alias for starttxndate. This input is deprecated and will be removed in the next version.'/>");
      buffer.append("<input name='enddate'             desc='An alias for endtxndate. This input is deprecated and will be removed in the next version.'/>");
      buffer.append("<input name='starttxndate'        desc='Earliest transaction date to search for (ex: 2011-01-01).'/>");
      buffer.append("<input name='endtxndate'          desc='Latest transaction date to search for (ex: 2011-03-03).'/>");
      buffer.append("<input name='startmodifieddate'   desc='Earliest modified datetime to search for.'/>");
      buffer.append("<input name='endmodifieddate'     desc='Latest modified datetime to search for.'/>");
      buffer.append("<input name='maxresults'          desc='Maximum number of results to be returned from this search.'/>");
      buffer.append("<input name='includelinkedtxns'   desc='Whether or not to include linked transactions in the response. Set to either true or false.' default='true'/>");
      buffer.append("<input name='includelineitems'    desc='Whether or not to include line items in the response. Set to either true or false.' default='true'/>");
      buffer.append("<input name='pagesize'            desc='Page size used for retrieving results in multiple pages. Defaults to 0, which means results will be retrieved in one query. This requires QBXML Version 5.0 or higher to be used.' default='0'/>");
      buffer.append("<input name='outputitem'         desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem,linkedtxn'/>");
      buffer.append("<input name='includeretelements' desc='Elements to include in the response.' />");
      buffer.append("<input name='rows@next'          desc='Token identifying the next set of results.'/>");
      buffer.append("<input name='connectionguid'     desc='A unique guid used to identify an individual connection to QuickBooks.'/>");
      buffer.append(outputSpec);
      buffer.append("</rsb:info>");

      return buffer.toString();
   }
}
