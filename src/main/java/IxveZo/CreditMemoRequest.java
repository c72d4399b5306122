/*
 * Maps the named parameters of a credit-memo request onto a TransactionData record, and later maps
 * that record back onto output rows. The static strings and the two build*Fields methods list the
 * accepted outputs and inputs. populateRequest copies the header fields. populateLineItems
 * rebuilds or edits the line items according to getValueMode(): 0 is the add path and 1 the update
 * path, as the labels in logRequest show. populateCustomFields writes custom fields between record
 * reloads. buildResponseWithRows then emits one row per line item, one row per linked transaction,
 * or a single header row, calling fillResponseHeader again for every iterated row.
 */
package IxveZo;

import java.util.Vector;

/**
 * Declares only static fields and no instance fields, so every method works solely on the
 * RequestParams and TransactionData passed in, plus the value mode and helpers inherited from
 * QbRequestBase.
 */
public class CreditMemoRequest extends QbRequestBase {

   /**
    * Output descriptor for the basic field set. A name ending in # is repeated once per line item
    * and matches the keys written in fillLineItems. The billing and shipping address outputs come
    * from buildOutputAddressXml, and itemCustomFieldParams is appended last.
    */
   public static String outputFields =

           "<output name=referencenumber            desc='Transaction reference number.'/>" +
           "<output name=id                       desc='The transaction ID.'/>" +
           "<output name=customername             desc='Customer name this transaction is recorded under.'/>" +
           "<output name=date                     desc='The transaction date.'/>" +
           "<output name=shipmethod               desc='The shipping method.'/>" +
           "<output name=shipdate                 desc='The shipping date.'/>" +
           "<output name=memo                     desc='A memo regarding this transaction.'/>" +
           "<output name=amount                   desc='Total amount for this transaction.'/>" +
           "<output name=fob                      desc='Freight on board.'/>" +
           "<output name=template                 desc='The name of an existing template to apply to the transaction.'/>" +
           "<output name=templateid               desc='The ID of an existing template to apply to the transaction.'/>" +
           "<output name=customersalestax         desc='Reference to sales tax information for the customer.'/>" +
           "<output name=customersalestaxid       desc='Reference to sales tax information for the customer.'/>" +
           "<output name=class                    desc='A reference to the class of transaction.'/>" +
           "<output name=classid                  desc='A reference to the class of transaction.'/>" +
           "<output name=exchangerate             desc='Indicates the exchange rate for the transaction.'/>" +
           "<output name=message                  desc='A message to the customer.'/>" +
           "<output name=salesrep                 desc='Reference to (initials of) sales rep.'/>" +
           buildOutputAddressXml("billing", "CreditMemo", "billing ") +
           buildOutputAddressXml("shipping", "CreditMemo", "shipping ") +


           "<output name=subtotal                 desc='The gross subtotal. This does not include tax/amount already paid.'/>" +
           "<output name=tax                      desc='Total sales tax applied to this transaction.'/>" +
           "<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>" +
           "<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>" +
           "<output name=taxpercent               desc='Percentage charged for sales tax.'/>" +
           "<output name=itemcount                desc='The count of line items.'/>" +
           "<output name=itemid#                  desc='The item ID.'/>" +
           "<output name=itemlineid#              desc='Identification number of the transaction line, used for Updates.'/>" +
           "<output name=itemname#                desc='The name of the item.'/>" +
           "<output name=itemgroup#               desc='The item group name. Reference to a group of line items this item is a part of.'/>" +
           "<output name=itemdescription#         desc='A description of the item.'/>" +
           "<output name=itemunitofmeasure#       desc='Unit of measure describing the Quantity.'/>" +
           "<output name=itemratepercent#         desc='A markup or discount percentage.'/>" +
           "<output name=itemclass#               desc='Reference to the class of the item.'/>" +
           "<output name=itemservicedate#         desc='For Items that represent a service, ServiceDate refers to the date of service.'/>" +
           "<output name=itemoverrideaccount#     desc='An account which will override the default account for the line item.'/>" +
           "<output name=itemquantity#            desc='The quantity of the Item or ItemGroup specified in this line.'/>" +
           "<output name=itemrate#                desc='The unit rate charged for this item. Enter in the form of dollars and cents (i.e. 1.00).'/>" +
           "<output name=itemtaxcode#             desc='Sales tax information for this item (taxable or non-taxable).'/>" +
           "<output name=itempricelevel#          desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>" +
           "<output name=itemother1#              desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
           "<output name=itemother2#              desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
           "<output name=itemamount#              desc='Total amount for this item.'/>" +
           "<output name=iteminventorysiteid#     desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +
           "<output name=iteminventorysitename#   desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +
           "<output name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0.'/>" +
           "<output name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0.'/>" +
           itemCustomFieldParams;

   /**
    * Must stay declared after outputFields, because Java rejects a static initializer that reads a
    * later-declared static field by its simple name. It adds the linked-transaction outputs, the
    * header fields that fillResponseHeader also writes (terms, ispending, creditremaining,
    * editsequence and others), and customFieldOutputParams.
    */
   public static String allOutputFields = outputFields +
           linkedTxnOutputParams +
           "<output name=ispending                desc='Transaction status (whether this transaction has been completed or it is still pending).'/>" +
           "<output name=ponumber                 desc='The purchase order number.'/>" +
           "<output name=terms                    desc='The payment terms.'/>" +
           "<output name=termsid                  desc='The payment terms.'/>" +
           "<output name=accountsreceivable       desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" +
           "<output name=accountsreceivableid     desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" +
           "<output name=includelinkedtxns        desc='Indicates whether to include linked transactions in the response.'/>" +
           "<output name=istobeprinted            desc='Indicates whether or not the transaction is to be printed.'/>" +
           "<output name=istobeemailed            desc='Indicates whether or not the transaction is to be emailed.'/>" +
           "<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
           "<output name=creditremaining          desc='Remaining credit.'/>" +
           "<output name=duedate                  desc='Date when credit is due.'/>" +
           "<output name='txnnumber'              desc='The transaction number.' />" +
           "<output name=timecreated              desc='The time the creditmemo was created.'/>" +
           "<output name=timemodified             desc='The time the creditmemo was modified.'/>" +
           "<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" +
           customFieldOutputParams;

   /**
    * Builds its result at call time because the value mode is read here. In mode 1 the itemlineid#
    * and item_behavior# inputs are added, and populateLineItems requires both for update rows. In
    * mode 0 neither input is advertised.
    */
   protected String buildInputFields() {
      // The date formats listed here are the strings handed to formatDate in populateRequest and
      // for itemservicedate in populateLineItems.
      return "<input name=date                 desc='Transaction date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format). Required when adding a transaction (Credit Memo, Invoice, etc.) using QuickBooks Online.'/>" +
              "<input name=shipmethod                   desc='Shipping method. This must exist in QuickBooks (in Ship Via List).'/>" +
              "<input name=shipdate                  desc='Shipping date (in in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>" +
              buildInputAddressXml("billing", "CreditMemo", "billing ") +
              buildInputAddressXml("shipping", "CreditMemo", "shipping ") +

              "<input name=memo                      desc='Memo regarding this transaction.'/>" +
              "<input name=fob                       desc='Freight on board.'/>" +
              "<input name=template                  desc='The name of an existing template to apply to the transaction.'/>" +
              "<input name=templateid                desc='The ID of an existing template to apply to the transaction.'/>" +
              "<input name=customersalestax          desc='Reference to sales tax information for the customer.'/>" +
              "<input name=customersalestaxid        desc='Reference to sales tax information for the customer.'/>" +
              "<input name=class                     desc='A reference to the class of transaction.'/>" +
              "<input name=classid                   desc='A reference to the class of transaction.'/>" +
              "<input name=exchangerate              desc='Indicates the exchange rate for the transaction.'/>" +
              "<input name=taxitem                   desc='The agency or group sales tax is paid to.'/>" +
              "<input name=taxitemid                 desc='The agency or group sales tax is paid to.'/>" +
              "<input name=message                   desc='Message to vendor/customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>" +
              "<input name=messageid                 desc='Message to vendor/customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>" +
              "<input name=salesrep                  desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>" +
              "<input name=salesrepid                desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>" +
              "<input name=itemname#                 desc='Item name. Item must exist in QuickBooks (in Item list). For item group, leave empty.'/>" +
              "<input name=itemid#                   desc='Item id. Item must exist in QuickBooks (in Item list). For item group, leave empty.'/>" +
              "<input name=itemgroup#                desc='Item group name. Reference to a group of line items.'/>" +
              "<input name=itemgroupid#              desc='Item group id. Reference to a group of line items.'/>" +
              "<input name=itemdescription#          desc='A description of the item.'/>" +
              "<input name=itemunitofmeasure#        desc='Unit of measure describing the Quantity.'/>" +
              "<input name=itemratepercent#          desc='A markup or discount percentage.'/>" +
              "<input name=itemclass#                desc='Reference to the class of the item.'/>" +
              "<input name=itemclassid#              desc='Reference to the class of the item.'/>" +
              "<input name=itemservicedate#          desc='For Items that represent a service, ServiceDate refers to the date of service.'/>" +
              "<input name=itemoverrideaccount#      desc='An account which will override the default account for the line item.'/>" +
              "<input name=itemrate#                 desc='The unit rate charged for this item. Enter in the form of dollars and cents (i.e. 1.00).'/>" +
              "<input name=itemamount#               desc='This property represents the total amount of a transaction line. Enter in the form of dollars and cents (i.e. 1.00).'/>" +
              "<input name=iteminventorysiteid#      desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +
              "<input name=iteminventorysitename#    desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +
              "<input name=itemserialnumber#         desc='The serial number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>" +
              "<input name=itemlotnumber#            desc='The lot number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>" +
              "<input name=itemtaxcode#              desc='Item tax code name (TAX or NON or any other custom tax code the user has defined in QuickBooks).'/>" +
              "<input name=itemtaxcodeid#            desc='Item tax code id.'/>" +
              "<input name=itempricelevel#           desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>" +
              "<input name=itempricelevelid#         desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>" +
              "<input name=itemother1#               desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
              "<input name=itemother2#               desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
              ((getValueMode() == 1) ?
              "<input name=itemlineid#      desc='Identification number of the transaction line, used for Updates.' />" : "") +
              ((getValueMode() == 1) ?
              "<input name=item_behavior#    desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
              "<input name=itemquantity#             desc='The quantity of the Item or ItemGroup specified in this line.'/>";
   }

   /**
    * Prepends the header-only inputs (ponumber, terms, accountsreceivable, the print/email/tax
    * flags, duedate and ispending) to buildInputFields. The full list therefore carries the same
    * mode-dependent line-item inputs.
    */
   protected String buildAllInputFields() {
      return   "<input name=ponumber             desc='The purchase order number.'/>" +
               "<input name=terms                     desc='Terms of payment, predefined within QuickBooks (in Terms List).'/>" +
               "<input name=termsid                   desc='Terms of payment, predefined within QuickBooks (in Terms List).'/>" +
               "<input name=accountsreceivable        desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" +
               "<input name=accountsreceivableid      desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" +
               "<input name=includelinkedtxns         desc='Indicates whether to include linked transactions in the response.'/>" +
               "<input name=istobeprinted             desc='Indicates whether or not the transaction is to be printed.'/>" +
               "<input name=istobeemailed             desc='Indicates whether or not the transaction is to be emailed.'/>" +
               "<input name=istaxincluded             desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
               "<input name=duedate                   desc='Date when credit is due (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>" +
               "<input name=ispending                 desc='Boolean indicating the transaction status (whether this transaction has been completed or it is still pending).'/>" + buildInputFields();
   }

   /**
    * Copies the header parameters onto recordData. Two presence tests are used. Fields checked
    * with isNullOrEmpty treat an empty string as not given. Fields checked only against null pass
    * an empty string through, so memo="" stores an empty memo, while ispending="" leaves the
    * pending flag untouched.
    */
   protected void populateRequest(RequestParams request, TransactionData recordData)
           throws QbException {
      // Both start as empty strings, so the test below sees an absent customername and customerid
      // the same as blank ones.
      String customerName = "", customerId = "";

      // set the customer reference
      if(!StringUtil.isNullOrEmpty(request.getParam("customername")) ){
         // The name is stored on the record and also kept locally, because the lookup below
         // prefers it over the id.
         customerName = request.getParam("customername");
         recordData.setCustomerName(customerName);
      }
      // When both name and id are sent, both are stored on recordData, but only the name is used
      // for the lookup.
      if(!StringUtil.isNullOrEmpty(request.getParam("customerid")) ){
         customerId = request.getParam("customerid");
         recordData.setCustomerId(customerId);
      }
      // When a customer is given, its stored billing and shipping addresses are copied onto the
      // record first. The buildAddressXml calls further down then start from those addresses
      // rather than from the record's own.
      if(!StringUtil.isNullOrEmpty(customerName) || !StringUtil.isNullOrEmpty(customerId)){
         // look up the customer and take its billing and shipping addresses
         CustomerRecord customerRec = new CustomerRecord();
         // The temporary lookup record is given the request's qbxmlversion, the conn string when
         // present, and the session settings from configureSession, so it is configured like the
         // main request.
         customerRec.setQBXMLVersion(request.getParam("qbxmlversion"));
         // These two settings go only to the lookup record and are never passed to recordData.
         customerRec.config("IgnoreQBOEWarnings=True");
         customerRec.config("EnforceMaxLength=False");
         String strConnection = request.getParam("conn");
         if(!StringUtil.isNullOrEmpty(strConnection)){
             customerRec.setQBConnectionString(strConnection);
         }
         configureSession(request, customerRec);
         // A non-empty name takes precedence. The id is used for the lookup only when no name was
         // sent.
         if(!StringUtil.isNullOrEmpty(customerName)){
            customerRec.getByName(customerName);
         }else{
            customerRec.getById(customerId);
         }
         // These overwrite whatever addresses recordData held before, including any loaded with an
         // existing transaction.
         recordData.setBillingAddress(customerRec.getBillingAddress());
         recordData.setShippingAddress(customerRec.getShippingAddress());
      }
      // add the billing address
      recordData.setBillingAddress(buildAddressXml(request, "billing", recordData.getBillingAddress()));
      // add the shipping address
      recordData.setShippingAddress(buildAddressXml(request, "shipping", recordData.getShippingAddress()));

      // An empty accountsreceivable is still applied, because this test checks only for null.
      if (request.getParam("accountsreceivable") != null) {
         recordData.setAccountsReceivable(request.getParam("accountsreceivable"));
      }
      if (request.getParam("accountsreceivableid") != null) {
         recordData.setAccountsReceivableId(request.getParam("accountsreceivableid"));
      }
      // istobeprinted, includelinkedtxns and ispending go through BoolParser and dedicated
      // setters. istobeemailed and istaxincluded are parsed with StringUtil.parseBoolean, with
      // false as the fallback, and stored as config strings.
      if(!StringUtil.isNullOrEmpty(request.getParam("istobeprinted"))) {
         recordData.setToBePrinted(BoolParser.parse(request.getParam("istobeprinted")));
      }
      if(!StringUtil.isNullOrEmpty(request.getParam("istobeemailed"))) {
         // Stored as a string such as IsToBeEmailed=true. fillResponseHeader reads it back with
         // config("IsToBeEmailed").
         recordData.config("IsToBeEmailed=" + StringUtil.parseBoolean(request.getParam("istobeemailed"), false));
      }
      if(!StringUtil.isNullOrEmpty(request.getParam("includelinkedtxns"))) {
         recordData.setIncludeLinkedTxns(BoolParser.parse(request.getParam("includelinkedtxns")));
      }
      // Unlike istobeemailed, only null is excluded here, so an empty istaxincluded still reaches
      // parseBoolean and its false fallback.
      if (request.getParam("istaxincluded") != null) {
         recordData.config("IsTaxIncluded=" + StringUtil.parseBoolean(request.getParam("istaxincluded"), false));
      }
      // A tax item can be sent by name, by id, or both. Each is applied independently when
      // present.
      if (request.getParam("taxitem") != null) {
         recordData.setTaxItemName(request.getParam("taxitem"));
      }
      if (request.getParam("taxitemid") != null) {
         recordData.setTaxItemId(request.getParam("taxitemid"));
      }
      // referencenumber is accepted here even though buildInputFields does not advertise it as an
      // input.
      if (request.getParam("referencenumber") != null) {
         recordData.setReferenceNumber(request.getParam("referencenumber"));
      }
      // An empty ispending is skipped, so the record keeps its current pending state.
      if(!StringUtil.isNullOrEmpty(request.getParam("ispending"))) {
         recordData.setPending(BoolParser.parse(request.getParam("ispending")));
      }
      // Dates are normalised through formatDate before storage. An empty string still reaches
      // formatDate, because only null is excluded.
      if (request.getParam("date") != null) {
         recordData.setTransactionDate(formatDate(request.getParam("date")));
      }
      if (request.getParam("shipdate") != null) {
         recordData.setShipDate(formatDate(request.getParam("shipdate")));
      }
      if (request.getParam("duedate") != null) {
         recordData.setDueDate(formatDate(request.getParam("duedate")));
      }
      // Ship method, terms, message and sales rep each accept a name and an id. Both setters run
      // when both parameters are present.
      if (request.getParam("shipmethod") != null) {
         recordData.setShipMethodName(request.getParam("shipmethod"));
      }
      if (request.getParam("shipmethodid") != null) {
         recordData.setShipMethodId(request.getParam("shipmethodid"));
      }
      if (request.getParam("terms") != null) {
         recordData.setTermsName(request.getParam("terms"));
      }
      if (request.getParam("termsid") != null) {
         recordData.setTermsId(request.getParam("termsid"));
      }
      if (request.getParam("memo") != null) {
         recordData.setMemo(request.getParam("memo"));
      }
      // Template, customer sales tax, class, exchange rate and FOB have no dedicated setters. They
      // are written as Key=value config strings, and fillResponseHeader reads them back by the
      // same keys.
      if (request.getParam("template") != null) {
         recordData.config("TemplateName=" + request.getParam("template"));
      }
      if (request.getParam("templateid") != null) {
         recordData.config("TemplateId=" + request.getParam("templateid"));
      }
      if (request.getParam("customersalestax") != null) {
         recordData.config("CustomerSalesTaxName=" + request.getParam("customersalestax"));
      }
      if (request.getParam("customersalestaxid") != null) {
         recordData.config("CustomerSalesTaxId=" + request.getParam("customersalestaxid"));
      }
      if (request.getParam("class") != null) {
         recordData.config("ClassName=" + request.getParam("class"));
      }
      if (request.getParam("classid") != null) {
         recordData.config("ClassId=" + request.getParam("classid"));
      }
      // The exchange rate is concatenated verbatim into the config string. It is not parsed or
      // validated here.
      if (request.getParam("exchangerate") != null) {
         recordData.config("ExchangeRate=" + request.getParam("exchangerate"));
      }
      if (request.getParam("fob") != null) {
         recordData.config("FOB=" + request.getParam("fob"));
      }
      if (request.getParam("ponumber") != null) {
         recordData.setPONumber(request.getParam("ponumber"));
      }
      // message and messageid are both advertised inputs, but only message appears among the
      // output fields.
      if (request.getParam("message") != null) {
         recordData.setCustomerMessageName(request.getParam("message"));
      }
      if(request.getParam("messageid") != null) {
         recordData.setCustomerMessageId(request.getParam("messageid"));
      }
      // The sales rep name and id are echoed back as salesrep and salesrepid in
      // fillResponseHeader.
      if (request.getParam("salesrep") != null) {
         recordData.setSalesRepName(request.getParam("salesrep"));
      }
      if(request.getParam("salesrepid") != null) {
         recordData.setSalesRepId(request.getParam("salesrepid"));
      }
   }

   /**
    * Rebuilds the record's line items from indexed item parameters. Mode 0 clears all lines and
    * appends one per request row. Mode 1 edits lines in place: each row names its line by
    * itemlineid and an ADD/DELETE/UPDATE behavior. After the rows, mode 1 reattaches item groups,
    * can delete lines the request did not mention, and refuses to leave the transaction with no
    * lines.
    */
   protected void populateLineItems(RequestParams request, TransactionData recordData)
           throws QbException {
      // Stays null in mode 0. It is read only by the mode 1 deleteabsentlines pass.
      String[] lineItemLineIds = null;
      // Holds one LineItemGroup for each existing line that carries a group id. They are collected
      // before any row is applied, so they reflect the record as loaded.
      Vector lineItemGroups = new Vector();
      int recordLineItemCount = 0;

      if (getValueMode() == 1) {
         // The original line ids are snapshotted before the loop adds or removes lines, so the
         // deleteabsentlines pass compares against the lines that existed on arrival.
         lineItemLineIds = new String[recordData.getLineItemCount()];
         for (int i=0; i<recordData.getLineItemCount(); i++) {
            lineItemLineIds[i] = recordData.getItemLineId(i);
            // A line counts as a group here by its group id. fillLineItems decides group expansion
            // by the group name instead.
            if(!StringUtil.isNullOrEmpty(recordData.getItemGroupId(i))){
               // Each group wraps a copy of the line's aggregate and the record's settings, so
               // applyLineItem and the reattachment loop below can work on it apart from
               // recordData.
               LineItemGroup group = new LineItemGroup();
               group.setMode(1);
               group.setSettings(recordData.getSettings());
               group.setAggregate(recordData.getLineItemAggregate(i));
               lineItemGroups.add(group);
            }
         }
         recordLineItemCount = request.getParamCount("item_behavior"); //no other param can change the count of records except item_behavior
      } else if (getValueMode() == 0) {
         // Get the item repeat count.
         QbResultRow meta = (QbResultRow) request.getMeta();
         // The row count is the largest repeat count among the item-prefixed parameters. For
         // example, itemname sent three times and itemquantity twice gives three rows.
         String[] keys = meta.findKeys("item*");

         recordLineItemCount = 0;
         for (int i=0; i<keys.length; i++) {
            if (meta.getCount(keys[i]) > recordLineItemCount) {
               recordLineItemCount = meta.getCount(keys[i]);
            }
         }
         //clear the existed line items.
         recordData.clearLineItems();
      }

      // singleLineIds collects every distinct itemlineid seen, including null. foundLineIds is a
      // comma-terminated list such as "11-1,14-3," of lines that update/delete rows or matched
      // groups refer to. That list protects those lines from deleteabsentlines.
      Vector singleLineIds = new Vector();
      String foundLineIds = "";
      // Iterate through the lineitem elements.
      int recordIndex = 0;

      // recordIndex is the record line each row writes to. It is i by default, but in mode 1 it
      // becomes the matched existing line or the newly appended one.
      for (int i=0; i<recordLineItemCount; i++) {
         // Set the specified data.
         String itemlineid = request.getIndexedParam("itemlineid", i);
         String itemname = request.getIndexedParam("itemname", i);
         String itemid = request.getIndexedParam("itemid", i);
         String itemgroup = request.getIndexedParam("itemgroup", i);
         String itemgroupid = request.getIndexedParam("itemgroupid", i);
         String itemdescript = request.getIndexedParam("itemdescription", i);
         String itemunitofmeasure = request.getIndexedParam("itemunitofmeasure", i);
         String itemratepc = request.getIndexedParam("itemratepercent", i);
         String itemclass = request.getIndexedParam("itemclass", i);
         String itemclassid = request.getIndexedParam("itemclassid", i);
         String itemservicedate = request.getIndexedParam("itemservicedate", i);
         String itemoverrideaccount = request.getIndexedParam("itemoverrideaccount", i);
         String itemoverrideaccountid = request.getIndexedParam("itemoverrideaccountid", i);
         String itemprice = request.getIndexedParam("itemrate", i);
         // A trailing percent sign is stripped, so itemrate "15%" becomes "15" and is stored as a
         // plain rate, not as a rate percent.
         if (!StringUtil.isNullOrEmpty(itemprice) && itemprice.endsWith("%")) {
            itemprice =  itemprice.substring(0, itemprice.length() - 1);
         }
         String itemamount = request.getIndexedParam("itemamount", i);
         String itemtaxcode = request.getIndexedParam("itemtaxcode", i);

         String itemtaxcodeid = request.getIndexedParam("itemtaxcodeid", i);
         String itempricelevel = request.getIndexedParam("itempricelevel", i);
         String itempricelevelid = request.getIndexedParam("itempricelevelid", i);
         String itemother1 = request.getIndexedParam("itemother1", i);
         String itemother2 = request.getIndexedParam("itemother2", i);
         String itemQuantity = request.getIndexedParam("itemquantity", i);
         String iteminventorysiteid = request.getIndexedParam("iteminventorysiteid", i);
         String iteminventorysitename = request.getIndexedParam("iteminventorysitename", i);
         String itemserialnumber = request.getIndexedParam("itemserialnumber", i);
         String itemlotnumber = request.getIndexedParam("itemlotnumber", i);
         // item_behavior is read in both modes but is used only in mode 1, where it is mandatory.
         String behavior = request.getIndexedParam("item_behavior", i);

         // Track the found lineids
         if(!singleLineIds.contains(itemlineid)){
            singleLineIds.add(itemlineid);
         }

         // In mode 0 this index stays correct, because the lines were cleared and each iteration
         // appends exactly one line, making line i the one just added.
         recordIndex = i;
         if (getValueMode() == 1) {
            // Checked before this row changes anything. Rows processed earlier keep their edits
            // when the exception is thrown.
            if(StringUtil.isNullOrEmpty(behavior)){
               throw new InvalidParamException("The item_behavior must be specified for Update items.");
            }
            // Rows naming a group or a line id are first offered to applyLineItem with the
            // collected groups. When it returns true, the row is fully handled there and none of
            // the lookup, delete or field-copy steps below run for it.
            if(!StringUtil.isNullOrEmpty(itemgroup) || !StringUtil.isNullOrEmpty(itemgroupid) || !StringUtil.isNullOrEmpty(itemlineid)){
               // try to apply the line item to one of the collected item groups
               if(applyLineItem(lineItemGroups, 1, request, i)){
                  continue;
               }
            }
            // Any behavior except ADD (compared case-insensitively) must target an existing line
            // by id. A value like "update" with itemlineid "11-1" searches the record for "11-1".
            // Other unrecognised words also take this path, then match neither DELETE nor UPDATE,
            // so only the row's fields are copied.
            if (!behavior.toUpperCase().equals("ADD")) {
               if (StringUtil.isNullOrEmpty(itemlineid)) {
                  throw new InvalidParamException("The itemlineid must be specified for update or delete line items.");
               }
               // The id is recorded before the lookup. If no line matches, the exception below
               // stops the whole call anyway.
               foundLineIds += itemlineid + ",";
               // look up the line item from recordData via item line id to get the right line index.
               int idx = 0;
               // The search is linear, and idx is declared outside the loop so that reaching
               // getLineItemCount() afterwards means no line matched.
               for (idx = 0; idx < recordData.getLineItemCount(); idx++) {
                  if (itemlineid.equals(recordData.getItemLineId(idx))) {
                     recordIndex = idx;
                     break;
                  }
               }

               if (idx == recordData.getLineItemCount()) {
                  throw new InvalidParamException("The line item of lineid " + itemlineid + " can not be found.");
               }
            }
            else {
               // ADD appends a new line whose id is marked "-1". With three existing lines,
               // recordIndex becomes 3 and the count becomes 4.
               itemlineid = "-1";
               recordIndex = recordData.getLineItemCount();
               recordData.addLineItem();
            }

            // delete this line item.
            if (behavior.toUpperCase().equals("DELETE")) {
               // The line is removed, and the rest of the row's parameters are ignored. Later
               // indexes shift, but each later row finds its line by id again, so they are not
               // affected.
               recordData.removeLineItem(recordIndex);
               continue;
            }
            else if (behavior.toUpperCase().equals("UPDATE")) {
               // Only null counts as missing. The line's current group, name and id are filled in
               // so that the group-or-item choice below follows the line's existing identity. An
               // empty string is kept, and isNullOrEmpty then treats it as not given.
               if (itemgroup == null) itemgroup = recordData.getItemGroupName(recordIndex);
               if (itemgroupid == null) itemgroupid = recordData.getItemGroupId(recordIndex);
               if (itemname == null) itemname = recordData.getItemName(recordIndex);
               if (itemid == null) itemid = recordData.getItemId(recordIndex);
            }
            // set the lineItemID value
            recordData.setItemLineId(recordIndex, itemlineid);
         }
         else if (getValueMode() == 0) {
            // Mode 0 appends exactly one line per row, keeping line i aligned with request row i.
            recordData.addLineItem();
         }

         // if group is specified, then it is not neccessary to specify individual item elements.
         boolean isGroup = false;

         // The group fields win when both a group and an item name are sent. A group row sets only
         // quantity, unit of measure and the group reference, and every other item parameter on
         // that row is ignored.
         if (!StringUtil.isNullOrEmpty(itemgroup) || !StringUtil.isNullOrEmpty(itemgroupid)) {
            isGroup = true;
         }
         else if (!StringUtil.isNullOrEmpty(itemname) || !StringUtil.isNullOrEmpty(itemid)) {
            isGroup = false;
         }

         if (!StringUtil.isNullOrEmpty(itemQuantity)) {
            recordData.setItemQuantity(recordIndex, itemQuantity);
         }
         if (hasValue(itemunitofmeasure)) {
            recordData.setItemUnitOfMeasure(recordIndex, itemunitofmeasure);
         }

         // Set the item group data.
         if (isGroup) {
            // Group name and group id are applied separately, so a row may set either or both.
            if (!StringUtil.isNullOrEmpty(itemgroup)) {
               recordData.setItemGroup(recordIndex, itemgroup);
            }
            if (!StringUtil.isNullOrEmpty(itemgroupid)) {
               recordData.setItemGroupId(recordIndex, itemgroupid);
            }
         }
         else {
            // Fields set with hasValue or isNullOrEmpty are written only when present. On an
            // UPDATE row, an omitted parameter therefore leaves the line's existing value in
            // place.
            if (!StringUtil.isNullOrEmpty(itemname)) {
               recordData.setItemName(recordIndex, itemname);
            }
            if (!StringUtil.isNullOrEmpty(itemid)) {
               recordData.setItemId(recordIndex, itemid);
            }
            if (hasValue(itemdescript)) {
               recordData.setItemDescription(recordIndex, itemdescript);
            }
            if(hasValue(itemclass)) {
               recordData.setItemClassName(recordIndex, itemclass);
            }
            if(hasValue(itemclassid)) {
               recordData.setItemClassId(recordIndex, itemclassid);
            }
            if(hasValue(itemservicedate)) {
               recordData.setItemServiceDate(recordIndex, formatDate(itemservicedate));
            }
            if(hasValue(itemoverrideaccount)) {
               recordData.setItemOverrideAccountName(recordIndex, itemoverrideaccount);
            }
            if(hasValue(itemoverrideaccountid)) {
               recordData.setItemOverrideAccountId(recordIndex, itemoverrideaccountid);
            }
            if (!StringUtil.isNullOrEmpty(itemamount)) {
               recordData.setItemAmount(recordIndex, itemamount);
            }
            if(hasValue(itemtaxcode)) {
               recordData.setItemTaxCodeName(recordIndex, itemtaxcode);
            }
            if(hasValue(itemtaxcodeid)) {
               recordData.setItemTaxCodeId(recordIndex, itemtaxcodeid);
            }
            if(hasValue(itemother1)) {
               recordData.setItemOther1(recordIndex, itemother1);
            }
            if(hasValue(itemother2)) {
               recordData.setItemOther2(recordIndex, itemother2);
            }
            // Inventory site, serial number and lot number have no setters. They are written as
            // indexed config keys like LineItems[2].SerialNumber=..., which fillLineItems reads
            // back with the same keys.
            if(hasValue(iteminventorysiteid)) {
               recordData.config("LineItems[" + recordIndex + "].InventorySiteId=" + iteminventorysiteid);
            }
            if(hasValue(iteminventorysitename)) {
               recordData.config("LineItems[" + recordIndex + "].InventorySiteName=" + iteminventorysitename);
            }
            if(hasValue(itemserialnumber)) {
               recordData.config("LineItems[" + recordIndex + "].SerialNumber=" + itemserialnumber);
            }
            if(hasValue(itemlotnumber)) {
               recordData.config("LineItems[" + recordIndex + "].LotNumber=" + itemlotnumber);
            }
            // Only the first given of rate, rate percent, price level name and price level id is used.
            if (!StringUtil.isNullOrEmpty(itemprice)) {
               // For example, a row with itemrate "10" and itempricelevel "Retail" sets only the
               // rate, and the price level is ignored.
               recordData.setItemRate(recordIndex, itemprice);
            }
            else if (!StringUtil.isNullOrEmpty(itemratepc)) {
               recordData.setItemRatePercent(recordIndex, itemratepc);
            }
            else if(!StringUtil.isNullOrEmpty(itempricelevel)) {
               recordData.setItemPriceLevelName(recordIndex, itempricelevel);
            }
            else if(!StringUtil.isNullOrEmpty(itempricelevelid)) {
               recordData.setItemPriceLevelId(recordIndex, itempricelevelid);
            }
         }
         // When updating a line item without an amount, calculate the amount as quantity * rate
         if ((getValueMode() == 1) && behavior.toUpperCase().equals("UPDATE")) {
            // This runs only when no itemamount was sent. Rate and quantity are read back from the
            // line, so they are either the values this row just set or the line's existing ones.
            // With rate "2.50" and quantity "4", the amount is set to formatAmount(10.0). When
            // either value parses as negative, the amount is left unchanged. In mode 0 the
            // short-circuit on the mode test keeps behavior from being dereferenced.
            if(StringUtil.isNullOrEmpty(itemamount)){
               double quantity = 0;
               double price = 0;

               price=parseAmount(recordData.getItemRate(recordIndex));
               quantity=parseAmount(recordData.getItemQuantity(recordIndex));
               if (price >= 0d && quantity >= 0d) {
                  recordData.setItemAmount(recordIndex, formatAmount(price * quantity));
               }
            }
         }
      }

      // After all rows are applied, each collected group is reattached. A group whose line id is
      // "-1" is appended as a new line carrying the group's aggregate. A group whose line id was
      // named by some request row has its aggregate written back onto that line, and the id is
      // added to foundLineIds. Any other group is left alone and may be removed by the
      // absent-lines pass.
      if (getValueMode() == 1) {
         //handle items grouping
         for(int i=0; i<lineItemGroups.size(); i++){
            // Reset for every group so that the search below spans all lines present at that
            // moment, including lines appended for earlier groups.
            recordIndex = recordData.getLineItemCount();
            LineItemGroup group = (LineItemGroup)lineItemGroups.get(i);
            String lineItemId = group.getGroupLineId();
            if(lineItemId.equals("-1")){
               recordData.addLineItem();
               recordData.setLineItemAggregate(recordIndex, group.getAggregate());
            }
            else if(singleLineIds.contains(lineItemId)){
               foundLineIds += lineItemId + ",";
               for(int n=0; n<recordIndex; n++){
                  if(lineItemId.equals(recordData.getItemLineId(n))){
                     recordData.setLineItemAggregate(n, group.getAggregate());
                     break;
                  }
               }
            }
         }
         // Delete the absent line items.
         if (getValueMode() == 1) {
            // The pass runs only when deleteabsentlines contains "creditmemolineitems" in any
            // letter case, for example "CreditMemoLineItems". Every line id from the original
            // snapshot that is not in foundLineIds is then removed from the record.
            if (!StringUtil.isNullOrEmpty(request.getParam("deleteabsentlines")) &&
                    request.getParam("deleteabsentlines").toLowerCase().contains("creditmemolineitems")) {
               for (int i = 0; i < lineItemLineIds.length; i++) {
                  String lineItemID = lineItemLineIds[i];
                  // Look for the line item ID in the Found String
                  int pos = ("," + foundLineIds).indexOf("," + lineItemID + ",");

                  // If -1 was returned then the line item should be deleted
                  if (pos == -1) {
                     // Lines are located by id, not by snapshot index, because earlier removals
                     // have shifted positions. An id no longer present is simply not found.
                     for(int n=0; n<recordData.getLineItemCount(); n++){
                        if(lineItemID.equals(recordData.getItemLineId(n))){
                           recordData.removeLineItem(n);
                           break;
                        }
                     }
                  }
               }
            }
         } // end if modeupdate

         // An update must leave at least one line. This check runs only in mode 1, so an add with
         // no item parameters is not rejected here.
         if (recordData.getLineItemCount() == 0) {
            throw new InvalidParamException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
         }
      }
   }

   /**
    * Writes custom fields given as parallel customfield_name and customfield_value parameters. The
    * record is reloaded from its TxnId before writing, and again after writing only if at least
    * one field was actually set. Blank names are skipped, and a missing value becomes an empty
    * string. With names ["Color", ""] and values ["Red"], only Color=Red is written.
    */
   protected void populateCustomFields(RequestParams request, TransactionData recordData)
            throws QbException {
      // Iterate through the customFields elements.
       boolean isDirty = false;
      // The count follows customfield_name alone, so extra customfield_value entries beyond it are
      // never read.
      int recordCustomFieldCount = request.getParamCount("customfield_name");

       // When no customfield_name is sent, neither reload happens and the record is left exactly
       // as populated earlier.
       if (recordCustomFieldCount > 0)
            recordData.reload(recordData.getTxnId());

      for (int i=0; i<recordCustomFieldCount; i++)
      {
         // Set the specified data.
         String name = request.getIndexedParam("customfield_name", i);

         if (StringUtil.isNullOrEmpty(name)) {
            continue;
         }

         // The value is taken from the same position as the name, so name i pairs with value i.
         String value = request.getIndexedParam("customfield_value", i);
         if (value == null) {
            value = "";
         }
         // isDirty records that at least one field was set, which is the condition for the reload
         // at the end of this method.
         recordData.setCustomField(name, value);
          isDirty = true;
      }

      // Reload the record only if a custom field was set
        if (isDirty) {
            recordData.reload(recordData.getTxnId());
        }
   }

   /**
    * Produces output with an empty iterator id by delegating to buildResponseWithRows.
    */
   protected void buildResponse(RequestParams request, TransactionData recordData)
           throws QbException {
      // Output the data
      buildResponseWithRows(request, recordData, "");
   }

   /**
    * Chooses the row layout from outputitem. "lineitem" gives one row per line item, and per item
    * inside a group, each repeating the header. "linkedtxn" gives one row per linked transaction.
    * Any other value gives a single row holding the header plus indexed item outputs. The response
    * is logged first, so it is logged even when filling the output fails.
    */
   protected void buildResponseWithRows(RequestParams request, TransactionData recordData, String iteratorID)
           throws QbException {
      try {
          logResponse(request, recordData);

         String strOutputItem = request.getParam("outputitem");

         // The match is exact and case-sensitive. Any other value, including "LineItem", falls
         // through to the single-row layout.
         if (!StringUtil.isNullOrEmpty(strOutputItem) && strOutputItem.equals("lineitem")) {
            fillLineItems(request, recordData, true, iteratorID);
         }
         else if (!StringUtil.isNullOrEmpty(strOutputItem) && strOutputItem.equals("linkedtxn")) {
            fillLinkedTxns(request, recordData, true, iteratorID);
         }
         else {
            // Output the data
            fillResponseHeader(request, recordData);

            // With bHasIterator false, fillLineItems only writes the indexed outputs and finishes
            // no rows, so all lines land in the single row finished below.
            fillLineItems(request, recordData, false, iteratorID);

            // add the row iterator
            request.setOutput("rows@next", iteratorID);

            // Finish the response.
            request.finishRow();
         }
      }
      catch (Exception e) {
         // Every exception from the fill helpers, including QbException, is rethrown wrapped in
         // InvalidParamException, so callers see a single exception type.
         throw new InvalidParamException(e);
      }
   }

   /**
    * Writes the header outputs for one row. It runs once in the single-row layout and again for
    * every row in the iterated layouts. Dates and the created/modified times are written only when
    * non-empty. All other fields are written as returned, and boolean or numeric getters are
    * concatenated with "" so they appear as text such as "true" or "false".
    */
   private void fillResponseHeader(RequestParams request, TransactionData recordData)
           throws QbException {
      request.setOutput("id",recordData.getTxnId());
      request.setOutput("referencenumber", recordData.getReferenceNumber());
      request.setOutput("accountsreceivable", recordData.getAccountsReceivable());
      request.setOutput("accountsreceivableid", recordData.getAccountsReceivableId());
      request.setOutput("includelinkedtxns", "" +recordData.getIncludeLinkedTxns());
      request.setOutput("istobeprinted", "" +recordData.isToBePrinted());
      // These two flags are read back from the config strings set in populateRequest, not from
      // dedicated getters.
      request.setOutput("istobeemailed", recordData.config("IsToBeEmailed"));
      request.setOutput("istaxincluded", recordData.config("IsTaxIncluded"));
      request.setOutput("customername", recordData.getCustomerName());
      request.setOutput("customerid", recordData.getCustomerId());


         if (!StringUtil.isNullOrEmpty(recordData.getTransactionDate())) {
         request.setOutput("date", recordData.getTransactionDate());
      }
      if(!StringUtil.isNullOrEmpty(recordData.getShipDate())) {
         request.setOutput("shipdate", recordData.getShipDate());
      }
      if(!StringUtil.isNullOrEmpty(recordData.getDueDate())) {
         request.setOutput("duedate", recordData.getDueDate());
      }
      request.setOutput("shipmethod", recordData.getShipMethodName());
      request.setOutput("shipmethodid", recordData.getShipMethodId());
      request.setOutput("terms", recordData.getTermsName());
      request.setOutput("termsid", recordData.getTermsId());
      request.setOutput("memo",recordData.getMemo());
      request.setOutput("ponumber",recordData.getPONumber());
      request.setOutput("ispending", "" +recordData.isPending());
      request.setOutput("message",recordData.getCustomerMessageName());
      request.setOutput("messageid",recordData.getCustomerMessageId());
      request.setOutput("itemcount", "" +recordData.getLineItemCount());
      request.setOutput("tax", recordData.getTax());
      request.setOutput("taxitem", recordData.getTaxItemName());
      request.setOutput("taxitemid", recordData.getTaxItemId());
      // taxpercent, creditremaining, editsequence and txnnumber are read from the record's config
      // values and have no input counterpart in populateRequest.
      request.setOutput("taxpercent", recordData.config("SalesTaxPercentage"));
      request.setOutput("amount", "" +recordData.getAmount());
      request.setOutput("subtotal", "" +recordData.getSubtotal());
      request.setOutput("fob", recordData.config("FOB"));
      request.setOutput("template", recordData.config("TemplateName"));
      request.setOutput("templateid", recordData.config("TemplateId"));
      request.setOutput("customersalestax", recordData.config("CustomerSalesTaxName"));
      request.setOutput("customersalestaxid", recordData.config("CustomerSalesTaxId"));
      request.setOutput("class", recordData.config("ClassName"));
      request.setOutput("classid", recordData.config("ClassId"));
      request.setOutput("exchangerate", recordData.config("ExchangeRate"));
      request.setOutput("salesrep", recordData.getSalesRepName());
      request.setOutput("salesrepid", recordData.getSalesRepId());
      request.setOutput("creditremaining", recordData.config("CreditRemaining"));
      request.setOutput("editsequence", recordData.config("EditSequence"));
      request.setOutput("txnnumber",recordData.config("TransactionNumber"));
      if (!StringUtil.isNullOrEmpty(recordData.config("TimeCreated"))) {
        request.setOutput("timecreated", recordData.config("TimeCreated"));
      }
      if (!StringUtil.isNullOrEmpty(recordData.config("TimeModified"))) {
        request.setOutput("timemodified", recordData.config("TimeModified"));
      }

      // handle billing address
      parseAddressFields(request, "billing", recordData.getBillingAddress());

      // handle shipping address
      parseAddressFields(request, "shipping", recordData.getShippingAddress());

      // handle transaction copies
      int transCount = recordData.getLinkedTxnCount();
      // transactioncount is the number of linked transactions, the same count fillLinkedTxns
      // iterates over.
      request.setOutput("transactioncount", "" + transCount);

      int srItemCount = recordData.getLineItemCount();
      request.setOutput("itemcount",""+srItemCount);

        // handle custom fields
       readCustomFields(request, recordData.getResponseXml());
   }

   /**
    * For each linked transaction, writes its id, link type, reference number, type and amount. The
    * date is written only when non-empty. When bHasIterator is true, each transaction becomes its
    * own row: the header is written again, rows@next is set and the row is finished.
    */
   private void fillLinkedTxns(RequestParams request, TransactionData recordData,
                               boolean bHasIterator, String iteratorID) throws QbException {
      for (int index=0; index<recordData.getLinkedTxnCount(); index++) {
         request.setOutput("transactionid#", "" + recordData.getLinkedTxnId(index));

         // An empty linked-transaction date is omitted rather than written as an empty value.
         if (!StringUtil.isNullOrEmpty(recordData.getLinkedTxnDate(index))) {
            request.setOutput("transactiondate#", recordData.getLinkedTxnDate(index));
         }

         request.setOutput("transactionlinktype#", "" + recordData.getLinkedTxnLinkType(index));
         request.setOutput("transactionreferencenumber#", "" + recordData.getLinkedTxnRefNumber(index));
         request.setOutput("transactiontype#", "" + recordData.getLinkedTxnType(index));
         request.setOutput("transactionamount#", "" + recordData.getLinkedTxnAmount(index));
         if (bHasIterator) {
            fillResponseHeader(request, recordData);
            request.setOutput("rows@next", iteratorID);
            request.finishRow();
         }
      }
   }

   /**
    * Writes the outputs for every record line. A line with a group name is expanded into one entry
    * for the group itself, whose amount comes from a LineItemGroup built over the line's
    * aggregate, followed by one entry per item in the group with the group name and id repeated. A
    * line without a group name is written directly. With bHasIterator each of these entries is
    * finished as a separate row carrying the header.
    */
   private void fillLineItems(RequestParams request, TransactionData recordData,
                              boolean bHasIterator, String iteratorID) throws QbException {
       for (int index=0; index<recordData.getLineItemCount(); index++)
       {
      request.setOutput("itemid#", recordData.getItemId(index));
      request.setOutput("itemlineid#", recordData.getItemLineId(index));
      request.setOutput("itemunitofmeasure#", recordData.getItemUnitOfMeasure(index));
         request.setOutput("itemratepercent#", recordData.getItemRatePercent(index));
         request.setOutput("itemclass#", recordData.getItemClassName(index));
         request.setOutput("itemclassid#", recordData.getItemClassId(index));
         request.setOutput("itemservicedate#", recordData.getItemServiceDate(index));
         request.setOutput("itemoverrideaccount#", recordData.getItemOverrideAccountName(index));
         request.setOutput("itemoverrideaccountid#", recordData.getItemOverrideAccountId(index));
         request.setOutput("itemname#", recordData.getItemName(index));
         request.setOutput("itemgroup#", recordData.getItemGroupName(index));
         request.setOutput("itemgroupid#", recordData.getItemGroupId(index));
         request.setOutput("itemquantity#", recordData.getItemQuantity(index));
         // A trailing percent sign is stripped here too, so a stored rate of "12%" is output as
         // "12", matching the input handling in populateLineItems.
         String price = recordData.getItemRate(index);
         if (!StringUtil.isNullOrEmpty(price) && price.endsWith("%")) {
            price = price.substring(0, price.length() - 1);
         }
         request.setOutput("itemrate#", price);
       request.setOutput("itemdescription#", recordData.getItemDescription(index));
       request.setOutput("itemtaxcode#", recordData.getItemTaxCodeName(index));
         request.setOutput("itemtaxcodeid#", recordData.getItemTaxCodeId(index));
         request.setOutput("itemother1#", recordData.getItemOther1(index));
         request.setOutput("itemother2#", recordData.getItemOther2(index));
       // These read back the indexed config keys written by populateLineItems for inventory site,
       // serial and lot numbers.
       request.setOutput("iteminventorysiteid#", recordData.config("LineItems["+index+"].InventorySiteId"));
       request.setOutput("iteminventorysitename#", recordData.config("LineItems["+index+"].InventorySiteName"));
       request.setOutput("itemserialnumber#", recordData.config("LineItems["+index+"].SerialNumber"));
       request.setOutput("itemlotnumber#", recordData.config("LineItems["+index+"].LotNumber"));
         // Expansion depends on a non-empty group name. A line carrying only a group id is output
         // as a plain line.
         if(!StringUtil.isNullOrEmpty(recordData.getItemGroupName(index))){
            // A fresh LineItemGroup is built for each group line, in mode 1, with the record's
            // settings and this line's aggregate. It is used only to read the group's amount and
            // contained items.
            LineItemGroup lineItem = new LineItemGroup();
            lineItem.setMode(1);
            lineItem.setSettings(recordData.getSettings());
            lineItem.setAggregate(recordData.getLineItemAggregate(index));
            request.setOutput("itemamount#", lineItem.getAmount());
            // The group row passes an extra true argument to extractDataExtRet. Item rows below
            // and plain lines call it without that argument.
            request.setOutput("itemcustomfields#", extractDataExtRet(request, recordData.getLineItemAggregate(index), true));
            if (bHasIterator) {
               fillResponseHeader(request, recordData);
               // Add the id and the iterator type and id into the request
               request.setOutput("rows@next", iteratorID);
               // Finish the response.
               request.finishRow();
            }
            // In iterator mode the group's own row is already finished above, so each item in the
            // group gets its own finished row after this.
            for(int i=0; i<lineItem.getItemCount(); i++){
               request.setOutput("itemamount#", lineItem.getItemAmount(i));
               request.setOutput("itemid#", lineItem.getItemId(i));
               request.setOutput("itemlineid#", lineItem.getItemLineId(i));
               request.setOutput("itemunitofmeasure#", lineItem.getItemUnitOfMeasure(i));
               request.setOutput("itemratepercent#", lineItem.getItemRatePercent(i));
               request.setOutput("itemclass#", lineItem.getItemClassName(i));
               request.setOutput("itemclassid#", lineItem.getItemClassId(i));
               request.setOutput("itemservicedate#", lineItem.getItemServiceDate(i));
               request.setOutput("itemoverrideaccount#", lineItem.getItemOverrideAccountName(i));
               request.setOutput("itemoverrideaccountid#", lineItem.getItemOverrideAccountId(i));
               request.setOutput("itemname#", lineItem.getItemName(i));
               request.setOutput("itemgroup#", lineItem.getGroupName());
               request.setOutput("itemgroupid#", lineItem.getGroupId());
               request.setOutput("itemquantity#", lineItem.getItemQuantity(i));
               // Item rates inside a group also have a trailing percent sign removed before
               // output.
               price = lineItem.getItemRate(i);
               if (!StringUtil.isNullOrEmpty(price) && price.endsWith("%")) {
                  price = price.substring(0, price.length() - 1);
               }
               request.setOutput("itemrate#", price);
               request.setOutput("itemdescription#", lineItem.getItemDescription(i));
               request.setOutput("itemtaxcode#", lineItem.getItemTaxCodeName(i));
               request.setOutput("itemtaxcodeid#", lineItem.getItemTaxCodeId(i));
               request.setOutput("itemother1#", lineItem.getItemOther1(i));
               request.setOutput("itemother2#", lineItem.getItemOther2(i));
               request.setOutput("itemcustomfields#", extractDataExtRet(request, lineItem.getItemAggregate(i)));
               if (bHasIterator) {
                  fillResponseHeader(request, recordData);
                  // Add the id and the iterator type and id into the request
                  request.setOutput("rows@next", iteratorID);
                  // Finish the response.
                  request.finishRow();
               }
            }
         }
         else{
       // Plain lines write custom fields and the amount straight from the record's line. Group
       // lines instead take their amount from LineItemGroup.
       request.setOutput("itemcustomfields#", extractDataExtRet(request, recordData.getLineItemAggregate(index)));
       request.setOutput("itemamount#", recordData.getItemAmount(index));
            if (bHasIterator) {
               fillResponseHeader(request, recordData);
               // Add the id and the iterator type and id into the request
               request.setOutput("rows@next", iteratorID);
               // Finish the response.
               request.finishRow();
            }
         }
   }
   }

    /**
     * Log the transaction request data from the record
     * @param request  the request object
     * @param recordData the record object to be logged
     * @throws QbException
     */
    protected void logRequest(RequestParams request, TransactionData recordData)  throws QbException
    {
        // log the request
        String strLogFile = request.getParam("logfile");
        // Nothing is written unless a logfile parameter is given. The request XML is labelled
        // "Update request" in mode 1 and "Add request" in mode 0.
        if (! StringUtil.isNullOrEmpty(strLogFile)) {
            String strLogMsg = "";

            if (getValueMode() == 1) {
                strLogMsg += "Update request:\r\n" + recordData.getRequestXml() + "\r\n";
            }
            else if (getValueMode() == 0) {
                strLogMsg += "Add request:\r\n" + recordData.getRequestXml() + "\r\n";
            }
            else {
                // Any mode other than 0 or 1 logs only the class name and no request XML.
                strLogMsg += StringUtil.getClassName(this)  + " request sent]\r\n";
            }

            // The message is prefixed with a line break and written at level 2 to the log named by
            // the logfile parameter.
            LogManager.getLog(strLogFile).log(2, "\r\n" + strLogMsg);
        }
    }

   /**
    * Log the transaction response data from the record
    * @param request  the request object
    * @param recordData the record object to be logged
    * @throws QbException
    */
   protected void logResponse(RequestParams request, TransactionData recordData)  throws QbException
   {
      // log the response
      String strLogFile = request.getParam("logfile");
      if (! StringUtil.isNullOrEmpty(strLogFile)) {

         // Writes the record's response XML to the same named log, at the same level as requests.
         LogManager.getLog(strLogFile).log(2, "\r\nResponse:\r\n" + recordData.getResponseXml());
         }
   }

    /**
     * Passes the recordtofile parameter on to the record as its RecordToFile config value.
     */
    @Override
    protected void addRecordToFile(RequestParams request, TransactionData recordData)  throws QbException
    {
       // pass the record file setting on to the record
       String strRecordToFile = request.getParam("recordtofile");
       // The value is wrapped in double quotes, so recordtofile=out.xml becomes
       // RecordToFile="out.xml". When the parameter is empty, the record's setting is not changed.
       if (! StringUtil.isNullOrEmpty(strRecordToFile)) {
            recordData.config("RecordToFile=\"" + strRecordToFile + "\"");
       }
    }

}
