/*
 * Turns a generic request into a QuickBooks qbXML query and gathers its result rows. executeQuery
 * picks an operation name from objecttype, entityName and whether an id was given. It fills the
 * shared qbParams from the inputs and from the service's "_query" and "_connection" objects, then
 * runs the operation through QbRequestContext with this handler as the collector. During that call
 * addResult appends each returned row to the shared rows list, which executeQuery clears before
 * every call and reads afterwards. LineItem results are fetched page by page by feeding each
 * continuation key back as "rows@next".
 */
package IxveZo;

/**
 * Serves as both the request entry point (getInfo, execute) and the row callback (addResult) for
 * the same query, so both roles share the inherited rows, qbParams and lineKey state.
 */
public class QuickBooksQueryHandler
        extends AbstractQbOperation
        implements ResultCollector, RequestHandler
{
        /**
         * Returns the same static XML description that getDescription builds.
         */
        public String getInfo () { return getDescription(); }

        /**
         * Delegates entirely to executeQuery, so any QbException from validation or from the
         * QuickBooks call reaches the caller unchanged.
         */
        public void execute (RequestParams params) throws QbException { executeQuery(params); }

        /**
         * params must also be a QbRequestContext and carry a ConnectionOps under
         * "language.service", because both are cast without checks further down. The steps run in
         * order: choose the operation, apply filters, validate, execute, then write rows.
         */
        public void executeQuery (RequestParams params)
        throws QbException
        {
                // Runs before anything below reads objectType, entityName, request or qbParams, so
                // it has to stay first.
                initForDelete(params);
                // Inputs are copied before the specific keys below are set, so those keys are
                // applied after the copied values.
                RequestUtils.copyInputs(params, qbParams);
                // Stays empty if objectType matches no branch, which raises the error near the
                // end. For example, with entityName "Customer" and no id the result is
                // "qbSearchCustomer", and with an id it is "qbGetCustomer".
                String operation = "";
                if (objectType.equals("KnownList") || objectType.equals("KnownTransaction"))
                {
                        // Search if there is no ID, else get.
                        if (StringHelper.isNullOrEmpty(params.getValue("id")))
                                operation = "qbSearch" + entityName;
                        else
                                operation = "qbGet" + entityName;
                } else if (objectType.equals("List") || objectType.equals("Transaction"))
                {
                        // Search if there is no ID, else get.
                        if (StringHelper.isNullOrEmpty(params.getValue("id")))
                                operation = "qbSearchEntities";
                        else
                                operation = "qbGet";
                        // Transaction is sent as objecttype "Txn" and List as "List", while
                        // entityName names the concrete kind for both.
                        if (objectType.equals("Transaction"))
                                qbParams.set("objecttype", "Txn");
                        else
                                qbParams.set("objecttype", "List");
                        qbParams.set("specialquerytype", entityName);
                        qbParams.set("objectname", entityName);
                        // querytype is read from request, not from params, and without it the List
                        // and Transaction cases cannot proceed.
                        if (StringHelper.isNullOrEmpty(request.get("querytype")))
                                throw new InvalidParamException("A query type must be specified if the object type is "
                                        + objectType + ".");
                        qbParams.set("querytype", request.get("querytype"));
                } else if (objectType.equals("LineItem"))
                {
                        // Searching is the default; the two checks below switch to a get when some
                        // id is present.
                        operation = "qbSearch" + entityName;
                        // The parent-id input name is built from this value: if it returned
                        // "invoice", the input read below would be "invoiceid".
                        String txnTypeName = getTxnTypeName();
                        // If there is an ID...
                        if (!StringHelper.isNullOrEmpty(params.getValue("id")))
                        {
                                operation = "qbGet" + entityName;
                                // The id may carry a parent as "lineId|parentId". For example,
                                // "A1|T9" sends id "A1" and sets parentId "T9", while a plain "A1"
                                // leaves parentId as it was.
                                String[] s = StringHelper.split(params.getValue("id"), "|");
                                qbParams.set("id", s[0]);
                                if (s.length > 1)
                                        parentId = s[1];
                        }
                        // Else if there is a txn ID...
                        else if (!StringHelper.isNullOrEmpty(params.getValue(txnTypeName + "id")))
                        {
                                // Given only the parent transaction id, that id is sent as the get
                                // id.
                                operation = "qbGet" + entityName;
                                qbParams.set("id", params.getValue(txnTypeName + "id"));
                        }
                } else if (objectType.equals("OtherCollection"))
                {
                        // Searching is the default here too; an id switches to the generic "qbGet"
                        // below.
                        operation = "qbSearchEntities";
                        qbParams.set("specialquerytype", entityName);
                        qbParams.set("objectname", entityName);
                        if (StringHelper.isNullOrEmpty(request.get("querytype")))
                                throw new InvalidParamException("A query type must be specified if the object type is "
                                        + objectType + ".");
                        qbParams.set("querytype", request.get("querytype"));
                        // For this case the QuickBooks objecttype comes straight from the
                        // request's listtype value.
                        qbParams.set("objecttype", request.get("listtype"));
                        String txnTypeName = getTxnTypeName();
                        // If there is an ID...
                        if (!StringHelper.isNullOrEmpty(params.getValue("id")))
                        {
                                operation = "qbGet";
                                String[] s = StringHelper.split(params.getValue("id"), "|");
                                qbParams.set("id", s[0]);
                                if (s.length > 1)
                                        parentId = s[1];
                                // Values placed in the raw request are escaped as text, and names
                                // used as tags are checked first, so a bad name throws
                                // InvalidParamException before any XML is built. For example,
                                // entityName "Vendor" gives the element "VendorQueryRq".
                                String qbxmlVersion = xmlText(String.valueOf(qbParams.get("qbxmlversion")));
                                String queryElement = xmlName(entityName + "QueryRq");
                                // The tag name comes from listtype in qbParams plus "ID"; for
                                // example, "Customer" gives "CustomerID".
                                String idElement = xmlName(qbParams.get("listtype") + "ID");
                                // qbxml request projection
								String rawxmlvalue = 
                                "<?xml version=\"1.0\" ?>"+
                                "<?qbxml version=\"" + qbxmlVersion + "\"?>"+
                                "<QBXML>"+
                                "<QBXMLMsgsRq onError=\"stopOnError\">"+
                                "<"+queryElement+">"+
                                "<"+idElement+">"+xmlText(s[0])+"</"+idElement+">"+
                                "</"+queryElement+">"+
                                "</QBXMLMsgsRq>"+
                                "</QBXML>";
								// rawxml carries the whole qbXML document, with only the id part
								// s[0] placed inside the ID element.
								qbParams.set("rawxml",rawxmlvalue );
                        }
                        // Else if there is a txn ID...
                        else if (!StringHelper.isNullOrEmpty(params.getValue(txnTypeName + "id")))
                        {
                                operation = "qbGet";
                                qbParams.set("id", params.getValue(txnTypeName + "id"));
                        }
                }
                
                // The default ALL is set first and kept for any unrecognised value. Matching
                // ignores case, so "TRUE" gives PAID, "f" gives UNPAID and "yes" leaves ALL.
                qbParams.set("PaidStatus", "ALL");
                if (!StringHelper.isNullOrEmpty(params.getValue("ispaid")))
                {
                        String s = params.getValue("ispaid").toLowerCase();
                        if (s.equals("1") || s.equals("t") || s.equals("true"))
                                qbParams.set("PaidStatus", "PAID");
                        else if (s.equals("0") || s.equals("f") || s.equals("false"))
                                qbParams.set("PaidStatus", "UNPAID");
                }
                // Follows the same parsing as ispaid: "1", "t" or "true" give ACTIVE, "0", "f" or
                // "false" give INACTIVE, and anything else leaves ALL.
                qbParams.set("ActiveStatus", "ALL");
                if (!StringHelper.isNullOrEmpty(params.getValue("isactive")))
                {
                        String s = params.getValue("isactive").toLowerCase();
                        if (s.equals("1") || s.equals("t") || s.equals("true"))
                                qbParams.set("ActiveStatus", "ACTIVE");
                        else if (s.equals("0") || s.equals("f") || s.equals("false"))
                                qbParams.set("ActiveStatus", "INACTIVE");
                }
                // A missing or differently typed attribute fails here with a runtime exception.
                // The "_connection" object supplies connection settings and "_query" supplies the
                // filter values read below.
                ConnectionOps service = (ConnectionOps) params.getAttribute("language.service");
                ParamMap conn = service.getObject("_connection");
                ParamMap query = service.getObject("_query");
                // Get the select columns.
                String colString = query.get("QBSelectedColumns");
                // Sends the selected columns so that only those return elements are requested.
                qbParams.set("includeretelements", colString);
                
                // Read the validation query when enhanced SQL is not supported.
                if (StringHelper.isNullOrEmpty(conn.get("SupportEnhancedSQL")) || !StringHelper.toBoolean(conn.get("SupportEnhancedSQL"), false))
                {
                        query.get("QBValidateQuery");
                }
                
                // Add the date filters, if they exist.
                String startModDate = query.get("QBStartModifiedDate");
                String endModDate = query.get("QBEndModifiedDate");
                String startTxnDate = query.get("QBStartTxnDate");
                String endTxnDate = query.get("QBEndTxnDate");
                // Modified-date and transaction-date filters cannot be mixed. QBStartModifiedDate
                // with QBEndTxnDate throws, while a start and end modified date together are
                // accepted.
                if ((!StringHelper.isNullOrEmpty(startModDate) || !StringHelper.isNullOrEmpty(endModDate)) && (!StringHelper.isNullOrEmpty(startTxnDate) || !StringHelper.isNullOrEmpty(endTxnDate)))
                        throw new InvalidParamException("QuickBooks only allows either TimeModified or Date to be specified in this query.");
                // Each bound is passed on only when present, so open-ended ranges with a single
                // bound are allowed.
                if (!StringHelper.isNullOrEmpty(startModDate))
                {
                        qbParams.set("startmodifieddate", startModDate);
                }
                if (!StringHelper.isNullOrEmpty(endModDate))
                {
                        qbParams.set("endmodifieddate", endModDate);
                }
                if (!StringHelper.isNullOrEmpty(startTxnDate))
                {
                        qbParams.set("starttxndate", startTxnDate);
                }
                if (!StringHelper.isNullOrEmpty(endTxnDate))
                {
                        qbParams.set("endtxndate", endTxnDate);
                }
                // Name and reference-number matching options are forwarded only when given, so the
                // defaults apply otherwise.
                if (!StringHelper.isNullOrEmpty(query.get("QBNameMatchType")))
                        qbParams.set("namematchtype", query.get("QBNameMatchType"));
                if (!StringHelper.isNullOrEmpty(query.get("QBReferenceNumberMatchType")))
                        qbParams.set("referencenumbermatchtype", query.get("QBReferenceNumberMatchType"));
                if (!StringHelper.isNullOrEmpty(query.get("QBReferenceNumber")))
                        qbParams.set("referencenumber", query.get("QBReferenceNumber"));
                
                // Balance filters; only the first one given is used.
                if (!StringHelper.isNullOrEmpty(query.get("QBTotalBalance")))
                        qbParams.set("totalbalance", query.get("QBTotalBalance"));
                else if (!StringHelper.isNullOrEmpty(query.get("QBMaxBalance")))
                        qbParams.set("maxbalance", query.get("QBMaxBalance"));
                else if (!StringHelper.isNullOrEmpty(query.get("QBMinBalance")))
                        qbParams.set("minbalance", query.get("QBMinBalance"));
                // Entity, item, account and class filters are forwarded as given; their match-type
                // keys below are renamed, for example QBEntityMatchType becomes "entitytype".
                if (!StringHelper.isNullOrEmpty(query.get("QBName")))
                        qbParams.set("name", query.get("QBName"));
                if (!StringHelper.isNullOrEmpty(query.get("QBEntity")))
                        qbParams.set("entity", query.get("QBEntity"));
                if (!StringHelper.isNullOrEmpty(query.get("QBItem")))
                        qbParams.set("item", query.get("QBItem"));
                if (!StringHelper.isNullOrEmpty(query.get("QBAccount")))
                        qbParams.set("account", query.get("QBAccount"));
                if (!StringHelper.isNullOrEmpty(query.get("QBClass")))
                        qbParams.set("class", query.get("QBClass"));
                if (!StringHelper.isNullOrEmpty(query.get("QBEntityMatchType")))
                        qbParams.set("entitytype", query.get("QBEntityMatchType"));
                if (!StringHelper.isNullOrEmpty(query.get("QBAccountMatchType")))
                        qbParams.set("accounttype", query.get("QBAccountMatchType"));
                if (!StringHelper.isNullOrEmpty(query.get("QBClassMatchType")))
                        qbParams.set("classtype", query.get("QBClassMatchType"));
                if (!StringHelper.isNullOrEmpty(query.get("QBItemMatchType")))
                        qbParams.set("itemtype", query.get("QBItemMatchType"));
                // This check runs only after all the filters, so with an unknown objectType a
                // date-filter conflict is reported first.
                if (StringHelper.isNullOrEmpty(operation))
                        throw new InvalidParamException("The ObjectType must be KnownList, KnownTransaction, LineItem, List, or Transaction.");
                
                // Receives qbParams after every individual date key has been set above.
                setDateFilters(qbParams);
                
                // Get the outputs.
                outputs = request.getOutputs();
                // Add the pseudocolumns to the outputs, if necessary.
                if (!StringHelper.isNullOrEmpty(params.getValue("pseudocolumns")) && params.getValue("pseudocolumns").indexOf('*')!= -1)
                        RequestUtils.addPseudoColumns(outputs, request);
                // Runs after the outputs, including any pseudocolumns, are assembled, with this
                // handler passed in. Pseudocolumns are added only when the input contains '*'.
                loadChildTables(this);

                // Use the query hashCode to reference the connection hashCode in attributeMap.
                if (!attributeMap.containsKey(query.get("_hashcode")))
                        attributeMap.put(query.get("_hashcode"), conn.get("_hashcode"));
                // The connection is identified by the query's hash, which attributeMap links to
                // the connection's hash until the search has no further page.
                qbParams.set("connectionguid", query.get("_hashcode"));
                // Invoke the qbxml API through the service.
                rows.clear();
                ((QbRequestContext)params).execute(helper.lookup(operation), qbParams, this);       
                // If necessary, get the "canonical" lineKey.
                if (!StringHelper.isNullOrEmpty(lineKey))
                  lineKey = "qb:" + lineKey.toLowerCase();
                // By now addResult has filled rows, and lineKey has been made canonical, for
                // example "InvoiceLineRet" becomes "qb:invoicelineret". Without child tables the
                // rows are written directly; otherwise buildRows runs. At the end the hash entry
                // is dropped when rows is empty or the last row has no "rows@next".
                if (objectType.equals("List") || objectType.equals("Transaction") ||
                    objectType.equals("KnownList") || objectType.equals("KnownTransaction"))
                {
                    // If there are no children, write output directly.
                    if (childTables.size() < 1)
                        writeOutputs();
                    // Else, process the child tables.
                    else
                        buildRows();
                } else if (objectType.equals("LineItem"))
                {
                  // writeRowsPage returns the next page key, or an empty value on the last page.
                  // Each key is sent back as "rows@next" and the operation is run again until no
                  // key is returned.
                  String key = writeRowsPage(lineKey, false);
                  while (!StringHelper.isNullOrEmpty(key))
                  {
                    // rows is cleared before each fetch so that only the current page's rows are
                    // written.
                    qbParams.set("rows@next", key);
                    rows.clear();
                    ((QbRequestContext)params).execute(helper.lookup(operation), qbParams, this);
                    key = writeRowsPage(lineKey, false);
                  }
                } else if (objectType.equals("OtherCollection"))
                    writeFilteredRows(lineKey);
                // the search has no further page: its entry is no longer needed
                if (rows.isEmpty() || StringHelper.isNullOrEmpty(((ResultRow) rows.lastElement()).get("rows@next")))
                        attributeMap.remove(query.get("_hashcode"));
        }
        
        /**
         * Escapes a value for use as XML element text.
         */
        private static String xmlText (String value)
        {
                // "&" is replaced first so the ampersands added by the later entities are not
                // escaped again; for example, "<a&b>" becomes "&lt;a&amp;b&gt;".
                return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        .replace("\"", "&quot;").replace("'", "&apos;");
        }
        
        /**
         * Checks that a value is a well-formed XML element name.
         */
        private static String xmlName (String name)
                throws InvalidParamException
        {
                // The first character must be a letter, "_" or ":", and later ones may also be
                // digits, "-" or ".". For example, "Customer1ID" passes, while "1Customer" or
                // "Sales Order" throws. An empty name passes, and Character.isLetter also accepts
                // non-ASCII letters.
                for (int i = 0; i < name.length(); i++)
                {
                        char c = name.charAt(i);
                        boolean ok = Character.isLetter(c) || c == '_' || c == ':'
                                || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
                        if (!ok)
                                throw new InvalidParamException("Invalid element name: " + name + ".");
                }
                // Returns the name unchanged so the check can be used inline where the name is
                // assigned.
                return name;
        }
        
        /**
         * Displays data about this handler.
         *
         * @return The description of this handler.
         */
        public String getDescription ()
        {
                // Fragments are appended without separators, which is harmless for XML because
                // each fragment is a complete tag. The result is a fixed string that does not
                // depend on any state.
                StringBuffer b = new StringBuffer();
                b.append("<rsb:info");
                b.append("                     desc='Searches for an entity in QuickBooks given an objecttype, entityname, and .'>");
                b.append("<input name='entityname'      desc='The name of the entity being searched for.' required='true' />");
                b.append("<input name='objecttype'      desc='The type of object. For instance, KnownTransaction, KnownList, LineItem, List, Transaction, or OtherCollection.' value='KnownList, KnownTransaction, LineItem, List, Transaction, OtherCollection, IPPTransaction, IPPEntity' required='true' />");
                b.append("<input name='id'              desc='The Id of the object if performing a get operation.' />");
                b.append("<input name='linekey'         desc='The line item key if the object type requires it.' />");
                b.append("<input name='querytype'       desc='The type of query to use. Required if the object type is List or Transaction.' />");
                b.append("<input name='conn'            desc='The connection property.' />");
                b.append("<input name='*'               desc='Inputs may vary for various operations.' />");
                b.append("<output name='id'             desc='Id of the returned entity.' />");
                b.append("<output name='*'              desc='Entities may be returned with many values.' />");
                b.append("</rsb:info>");
                return b.toString();
        }
        
        /**
         * Called when a row is returned during a query. Inserts the row into the data structure.
         *
         * @param params The source of the row to insert.
         */
        public void addResult (ParamMap params)
                throws QbException
        {
          // params must be a ResultRowSource or the cast fails. Rows are appended in the order the
          // callbacks arrive, and executeQuery reads them only after execute returns.
          ResultRow row = ((ResultRowSource)params).getRow();
          rows.add(row);
        }
}
