/*
 * Runs entity searches on a ResultList and writes each row through writeEntry, with optional
 * paging across requests. execute takes the row cap from maxResults and hands over to
 * executeQuery. executeQuery either builds a new query from request parameters, or resumes a
 * ResultList kept in the shared connections map under connectionguid and writes its next page. A
 * stored query is closed once the cap is reached or no results remain. Any exception raised while
 * querying closes the query and is rethrown as InvalidParamException carrying the original
 * message.
 */
package IxveZo;

public class EntityQueryHandler
  extends QueryHandlerBase
  implements RequestHandler
{
  /**
   * Row cap for a request, set by execute; zero or negative means no cap. In continuations it caps
   * the running row number, not the rows of one page.
   */
  int pageLimit;
  /**
   * Values passed to setActiveStatus for ACTIVE, INACTIVE and ALL; executeQuery uses 0 when no
   * status is given.
   */
  public static final int STATUS_ACTIVE = 1;
  public static final int STATUS_INACTIVE = 2;
  public static final int STATUS_ALL = 3;
  
  /**
   * pageLimit must be set before executeQuery reads it, and the cast requires params to be a
   * QbRequest.
   */
  public void execute(RequestParams params) throws QbException { pageLimit = maxResults(params); executeQuery((QbRequest) params); }

  public void executeQuery(QbRequest request)
    throws QbException
  {
    // rows@next carries the running row number to resume from; together with connectionguid it
    // decides between a new query and a continuation.
    String nextRows = request.getParam("rows@next");
    String connectionGuid = request.getParam("connectionguid");
    
    // ex records the failure so the finally block can close the query and rethrow; that throw
    // overrides the return in the catch.
    Exception ex = null;
    ResultList results = new ResultList();
    try
    {
      int pageSize = 0;
      int count = 0;
      String pageSizeStr = request.getParam("pagesize");
      if (!StringUtil.isNullOrEmpty(pageSizeStr)) {
        try
        {
          pageSize = (int)BoolParser.parseNumber(pageSizeStr);
        }
        catch (Exception x)
        {
          // This exception is itself caught by the outer catch and wrapped again with the same
          // message.
          throw new InvalidParamException("A non-integral value was specified for PageSize, which must be an integer.");
        }
      }
      // Paging requires qbXML 5.0 or later
      double version = parseVersion(request.getParam("qbxmlversion"));
      if (version < 5.0D) {
        pageSize = 0;
      }
      // The page size is applied only if the list allows paging and pageLimit is unset or larger.
      // For example, pagesize 50 with a cap of 20 leaves the list unpaged, since the loop stops at
      // 20 rows anyway.
      if ((pageSize > 0) && (results.isPagingEnabled()) && ((this.pageLimit <= 0) || 
        (this.pageLimit > pageSize))) {
        results.setPageSize(pageSize);
      }
      // A new query runs unless a next page is requested for an open connection
      boolean doQuery = true;
      // Cases: with no rows@next and connectionguid empty or unknown, a new query starts.
      // rows@next with an empty or unknown guid throws the closed-connection error. A known guid
      // without rows@next throws the missing-start error. rows@next with a known guid continues
      // the stored query.
      if ((StringUtil.isNullOrEmpty(nextRows)) || (StringUtil.isNullOrEmpty(connectionGuid)) || 
        (!this.connections.containsKey(connectionGuid))) {
        if (!StringUtil.isNullOrEmpty(nextRows)) {
          throw new QbException("500", "Unable to retrieve next page of results from a closed connection.");
        }
        if ((!StringUtil.isNullOrEmpty(connectionGuid)) && 
          (this.connections.containsKey(connectionGuid))) {
          throw new QbException("500", "Attempted to retrieve next page of results without a starting point.");
        }
      } else {
        doQuery = false;
      }
      if (doQuery)
      {
        // The list is stored before the search so a later request with rows@next can resume it.
        this.connections.put(connectionGuid, results);
        if (!StringUtil.isNullOrEmpty(request.getParam("includelineitems"))) {
          // Only false, in any case, turns line items off; any other non-empty value turns them
          // on, and an absent parameter keeps the list's default.
          if (request.getParam("includelineitems").toLowerCase().equals("false")) {
            results.setIncludeLineItems(false);
          } else {
            results.setIncludeLineItems(true);
          }
        }
        String statusStr = request.getParam("activestatus");
        // Matching is case-sensitive: an unknown value such as active leaves the list's status
        // untouched, while an absent one sets 0.
        if (StringUtil.isNullOrEmpty(statusStr)) {
          results.setActiveStatus(0);
        } else if (statusStr.equals("ALL")) {
          results.setActiveStatus(3);
        } else if (statusStr.equals("ACTIVE")) {
          results.setActiveStatus(1);
        } else if (statusStr.equals("INACTIVE")) {
          results.setActiveStatus(2);
        }
        // isactive is read after activestatus, so it wins when both are given; values other than
        // the six listed are ignored.
        if (!StringUtil.isNullOrEmpty(request.getParam("isactive")))
        {
          String s = request.getParam("isactive").toLowerCase();
          if ((s.equals("true")) || (s.equals("t")) || (s.equals("1")))
          {
            results.setActiveStatus(1);
          }
          else if ((s.equals("false")) || (s.equals("f")) || (s.equals("0")))
          {
            results.setActiveStatus(2);
          }
        }
        String referenceNumber = request.getParam("referencenumber");
        if (!StringUtil.isNullOrEmpty(referenceNumber))
        {
          String matchType = request.getParam("referencenumbermatchtype");
          // The match type defaults to EXACT and is compared after upper-casing, so exact and
          // Exact are accepted too.
          if (StringUtil.isNullOrEmpty(matchType)) {
            matchType = "EXACT";
          }
          if (!StringUtil.isNullOrEmpty(matchType))
          {
            matchType = matchType.toUpperCase();
            if (matchType.equals("EXACT")) {
              results.setRefNumber(referenceNumber);
            } else if (matchType.equals("STARTSWITH")) {
              results.setRefNumberStartsWith(referenceNumber);
            } else if (matchType.equals("ENDSWITH")) {
              results.setRefNumberEndsWith(referenceNumber);
            } else if (matchType.equals("CONTAINS")) {
              results.setRefNumberContains(referenceNumber);
            } else if (matchType.equals("RANGE")) {
              try
              {
                // The -1 limit keeps empty parts, so 5: gives the parts 5 and an empty upper
                // bound, and :9 gives an empty lower bound. A part count other than two, as in 5
                // or 1:2:3, sets no range and raises no error.
                String[] rangeValues = referenceNumber.split(":", -1);
                if (rangeValues.length == 2)
                {
                  results.setRefNumberRangeFrom(rangeValues[0]);
                  results.setRefNumberRangeTo(rangeValues[1]);
                }
              }
              catch (Exception x)
              {
                throw new InvalidParamException("A matchtype of RANGE was specified, but an invalid range was specified in referencenumber: " + referenceNumber);
              }
            } else {
              throw new InvalidParamException("An unknown matchtype was specified: " + 
                matchType);
            }
          }
        }
        String queryType = request.getParam("querytype");
        if (!StringUtil.isNullOrEmpty(queryType)) {
          results.setQueryType(toQueryType(queryType));
        }
        // Each date passes through normalizeDate, and each filter below is set only when its value
        // is non-empty.
        String endModifiedStr = normalizeDate(request.getParam("endmodifieddate"));
        String startModifiedStr = normalizeDate(request.getParam("startmodifieddate"));
        String startTxnDateStr = normalizeDate(request.getParam("starttxndate"));
        String endTxnDateStr = normalizeDate(request.getParam("endtxndate"));
        String totalBalanceMax = request.getParam("maxtotalbalance");
        String totalBalanceMin = request.getParam("mintotalbalance");
        String specialQueryType = request.getParam("specialquerytype");
        if (!StringUtil.isNullOrEmpty(startModifiedStr)) {
          results.setStartModifiedDate(startModifiedStr);
        }
        if (!StringUtil.isNullOrEmpty(endModifiedStr)) {
          results.setEndModifiedDate(endModifiedStr);
        }
        if (!StringUtil.isNullOrEmpty(startTxnDateStr)) {
          results.setStartTxnDate(startTxnDateStr);
        }
        if (!StringUtil.isNullOrEmpty(endTxnDateStr)) {
          results.setEndTxnDate(endTxnDateStr);
        }
        if (!StringUtil.isNullOrEmpty(totalBalanceMax)) {
          results.setMaxTotalBalance(totalBalanceMax);
        }
        if (!StringUtil.isNullOrEmpty(totalBalanceMin)) {
          results.setMinTotalBalance(totalBalanceMin);
        }
        applyNameFilter(request, results);
        if (!StringUtil.isNullOrEmpty(specialQueryType)) {
          results.setSpecialQueryType(specialQueryType);
        }
        
        // The special type is matched again in lower case to adjust settings made above. These
        // adjustments override the earlier choices, so they must stay after the general parameter
        // handling.
        String qbSpecialQueryType = request.getParam("specialquerytype");
        if (!StringUtil.isNullOrEmpty(qbSpecialQueryType))
        {
          String specialQueryStr = qbSpecialQueryType.toLowerCase();
          // These special queries do not support paging
          if ((specialQueryStr.equals("account")) || (specialQueryStr.equals("accounttaxlineinfo")) || 
            (specialQueryStr.equals("billtopay")) || (specialQueryStr.equals("billingrate")) || 
            (specialQueryStr.equals("class")) || (specialQueryStr.equals("companyactivity")) || 
            (specialQueryStr.equals("company")) || (specialQueryStr.equals("currency")) || 
            (specialQueryStr.equals("customermsg")) || (specialQueryStr.equals("customertype")) || 
            (specialQueryStr.equals("dataeventrecoveryinfo")) || (specialQueryStr.equals("dataextdef")) || 
            (specialQueryStr.equals("datedriventerms")) || (specialQueryStr.equals("employee")) || 
            (specialQueryStr.equals("form1099categoryaccountmapping")) || (specialQueryStr.equals("host")) || 
            (specialQueryStr.equals("inventorysite")) || (specialQueryStr.equals("itemassembliescanbuild")) || 
            (specialQueryStr.equals("listdeleted")) || (specialQueryStr.equals("othername")) || 
            (specialQueryStr.equals("paymentmethod")) || (specialQueryStr.equals("payrollitemnonwage")) || 
            (specialQueryStr.equals("payrollitemwage")) || (specialQueryStr.equals("preferences")) || 
            (specialQueryStr.equals("pricelevel")) || (specialQueryStr.equals("receivepaymenttodeposit")) || 
            (specialQueryStr.equals("salesrep")) || (specialQueryStr.equals("salestaxcode")) || 
            (specialQueryStr.equals("salestaxpayable")) || (specialQueryStr.equals("shipmethod")) || 
            (specialQueryStr.equals("standardterms")) || (specialQueryStr.equals("template")) || 
            (specialQueryStr.equals("terms")) || (specialQueryStr.equals("todo")) || 
            (specialQueryStr.equals("txndeleted")) || (specialQueryStr.equals("unitofmeasureset")) || 
            (specialQueryStr.equals("vehicle")) || (specialQueryStr.equals("vendortype")) || 
            (specialQueryStr.equals("workerscompcode")))
          {
            // This undoes any page size set earlier, because that check ran before the special
            // type was looked at.
            results.setPagingEnabled(false);
            results.setPageSize(0);
          }
          String includeRetExpr = request.getParam("includeretelements");
          if (!StringUtil.isNullOrEmpty(includeRetExpr)) {
            // The includeretelements text is passed on unchanged as a config setting.
            results.config("IncludeRetElements=" + includeRetExpr);
          }
          if (specialQueryStr.equals("buildassembly"))
          {
            // For buildassembly, includelineitems controls component line items instead, and entry
            // line items stay off whatever was set above. Values other than true or false add no
            // config.
            results.setIncludeLineItems(false);
            if (!StringUtil.isNullOrEmpty(request.getParam("includelineitems"))) {
              if (request.getParam("includelineitems").toLowerCase().equals("false")) {
                results.config("IncludeComponentLineItems=False");
              } else if (request.getParam("includelineitems").toLowerCase().equals("true")) {
                results.config("IncludeComponentLineItems=True");
              }
            }
          }
          if (specialQueryStr.equals("transfer")) {
            results.setIncludeLineItems(false);
          }
          if ((specialQueryStr.equals("template")) || 
            (specialQueryStr.equals("preferences")) || 
            (specialQueryStr.equals("host"))) {
            // These special queries drop any status filter chosen from activestatus or isactive.
            results.setActiveStatus(0);
          }
          if (specialQueryStr.equals("listdeleted")) {
            // The deletion type is taken from the ListDelType or TxnDelType parameter.
            results.config("DeletionType=" + request.getParam("ListDelType"));
          }
          if (specialQueryStr.equals("txndeleted")) {
            results.config("DeletionType=" + request.getParam("TxnDelType"));
          }
        }
        // Every setting must be in place before search runs.
        applyFilters(request, results);
        results.search();
        
        String pageIndexStr = "";
        // i and count both advance once per written row, i in the body and count in the update.
        // count therefore ends as the number of rows written, capped by pageLimit when that is
        // positive.
        for (int i = 0; (i < results.getResultCount()) && (
          (this.pageLimit <= 0) || (count < this.pageLimit)); count++)
        {
          // The marker is the next row number when results remain and that row is still under the
          // cap, otherwise empty. With pageLimit 3 and results remaining, rows get 1, 2, then an
          // empty marker for the third.
          pageIndexStr = results.getRemainingResults() > 0 && (this.pageLimit <= 0 || count + 1 < this.pageLimit) ? "" + (count + 1) : "";
          // The current item is cleared so each entry starts without the previous row's item.
          request.setCurrentItem(null);
          writeEntry(request, results.getResult(i), pageIndexStr);
          
          i++;
        }
        // The query closes when exactly pageLimit rows were written or nothing remains; otherwise
        // it stays in connections for a rows@next request.
        if (((this.pageLimit == count) && (this.pageLimit != 0)) || 
          (results.getRemainingResults() == 0)) {
          closeQuery(request, results, connectionGuid);
        }
      }
      else
      {
        results = (ResultList)this.connections.get(connectionGuid);
        // count is still 0 in a continuation. A page is fetched only if this request also gives a
        // positive pagesize on qbXML 5.0 or later and results remain; otherwise the stored query
        // is closed.
        if ((pageSize > 0) && (results.getRemainingResults() > 0))
        {
          if ((this.pageLimit > 0) && (count >= this.pageLimit)) {
            closeQuery(request, results, connectionGuid);
          }
          String pageIndexStr = "";
          
          // A non-integer rows@next raises NumberFormatException, which leaves as
          // InvalidParamException.
          int firstRow = Integer.parseInt(nextRows);
          results.fetchNextPage();
          // firstRow goes on from where the previous page ended, so pageLimit caps rows across all
          // pages. With rows@next 2 and pageLimit 5, rows are marked 3, 4, then empty, and the
          // loop stops at 5.
          for (int i = 0; (i < results.getResultCount()) && (
            (this.pageLimit <= 0) || (firstRow < this.pageLimit)); firstRow++)
          {
            pageIndexStr = results.getRemainingResults() > 0 && (this.pageLimit <= 0 || firstRow + 1 < this.pageLimit) ? "" + (firstRow + 1) : "";
            request.setCurrentItem(null);
            writeEntry(request, results.getResult(i), pageIndexStr);
            
            i++;
          }
          if (((this.pageLimit == firstRow) && (this.pageLimit != 0)) || 
            (results.getRemainingResults() == 0)) {
            closeQuery(request, results, connectionGuid);
          }
        }
        else
        {
          closeQuery(request, results, connectionGuid);
        }
      }
    }
    catch (Exception e)
    {
      ex = e;
      return;
    }
    finally
    {
      if (ex != null)
      {
        // closeQuery runs on the failed query first. The rethrow keeps only the message; the
        // original type and any code are replaced.
        closeQuery(request, results, connectionGuid);
        
        throw new InvalidParamException(StringUtil.getErrorMessage(ex));
      }
    }
  }
  
  /**
   * Returns a fixed descriptor: the inherited inputsInfo and pagingInfo, followed by this
   * handler's search inputs and outputs.
   */
  public String getInfo()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<rsb:info                   desc='Searches Entities in QuickBooks.'>");
    buffer.append(inputsInfo);
    buffer.append(this.pagingInfo);
    buffer.append("<input name='querytype'              desc='The type of search to perform.' value='DataExtDef,Vendor,Employee,Bill,Invoice,CreditMemo,VendorCredit,SalesReceipt,PurchaseOrder,CCCredit,CCCharge,Customer,Estimate,SalesOrder,TimeTracking,ReceivePayment,JournalEntry,Item,Account,Deposit,InventoryAdjustment,PriceLevel,Class,CustomerType,JobType,PaymentMethod,PayrollItemWage,SalesTaxCode,ShipMethod,SalesRep,VendorType,BillToPay,ItemAssembliesCanBuild,ListDeleted,Preferences,ReceivePaymentToDeposit,SalesTaxPaymentCheck,TxnDeleted,ItemReceipt,BillPaymentCheck,BillPaymentCharge,StatementCharge,VehicleMileage,OtherTransaction,OtherList' />");
    buffer.append("<input name='maxresults'             desc='Maximum number of results to be returned from this search.'/>");
    buffer.append("<input name='endmodifieddate'        desc='Latest modified date to search for. Limits the search to records modified on or before this date.  When setting the value of a date property, the formats MM-DD-YY, MM-DD-YYYY, MM/DD/YY, and MM/DD/YYYY are also acceptable. Dates in these formats will be automatically parsed and stored in YYYY-MM-DD format.'/>");
    buffer.append("<input name='startmodifieddate'      desc='Earliest modified date to search for. Limits the search to records modified on or after this date. When setting the value of a date property, the formats MM-DD-YY, MM-DD-YYYY, MM/DD/YY, and MM/DD/YYYY are also acceptable. Dates in these formats will be automatically parsed and stored in YYYY-MM-DD format.'/>");
    buffer.append("<input name='starttxndate'           desc='Earliest transaction date to search for (ex: 2011-01-01).'/>");
    buffer.append("<input name='endtxndate'             desc='Latest transaction date to search for (ex: 2011-03-03).'/>");
    buffer.append("<input name='name'                   desc='Name to search for. Use in conjunction with MatchType for more granular control over the entries returned.'/>");
    buffer.append("<input name='namematch'               desc='The type of match to use for this entity.' value='EXACT,CONTAINS,ENDSWITH,RANGEEND,RANGESTART,STARTSWITH'/>");
    buffer.append("<input name='maxtotalbalance'        desc='A maximum balance which returned records should have. Limits the search to records with balances less than or equal to TotalBalanceMaximum. The amount should be formatted as a string in dollars.'/>");
    buffer.append("<input name='mintotalbalance'        desc='A minimum balance which returned records should have. Limits the search to records with balances greater than or equal to TotalBalanceMinimum.'/>");
    buffer.append("<input name='specialquerytype'        desc='The special query type; for example ItemService. When performing a special query the QueryType property should be set to qtOtherTransactionSearch or qtOtherListSearch, as appropriate.'/>");
    buffer.append("<input name='activestatus'           desc='Whether or not the entity is active in the company file.' values='ALL, ACTIVE, INACTIVE, NA' default='ACTIVE' />");
    buffer.append("<input name='isactive'            desc='Alternative method of specifying the active status. Insert true, t, 1, false, f, or 0.'/>");
    buffer.append("<input name='pagesize'               desc='Page size used for retrieving results in multiple pages. Defaults to 0, which means results will be retrieved in one query. This requires QBXML Version 5.0 or higher to be used.' default='0'/>");
    buffer.append("<input name='includelineitems'       desc='Whether or not to include line items in the response. Set to either true or false.' default='true'/>");
    buffer.append("<input name=referencenumber           desc='The number for transaction (e.g.: Invoice #, PO #, etc.). Case sensitive. Use a colon (ex: 501:505) to input the referencenumber as a range.'/>");
    buffer.append("<input name=referencenumbermatchtype           desc='The type of match to perform with referencenumber. If setting RANGE, referencenumber should be in the form (from:to), and either value may be omitted for an open ended range (e.g. 5:).' values='EXACT,STARTSWITH,ENDSWITH,CONTAINS,RANGE' default='EXACT' />");
    buffer.append("<input name='includeretelements'     desc='Elements to include in the response.' />");
    buffer.append("<output name='xmlentry'              desc='A entry in the result collection encoded in XML from QuickBooks.'/>");
    buffer.append("<output name='qb:*'                  desc='Output varies based upon the type of entity queried.'/>");
    buffer.append("</rsb:info>");
    
    return buffer.toString();
  }
}
