/*
 * Converts sales receipt data between request parameters and a SalesReceiptData object in both
 * directions. For output, setRows writes header fields and line items into params. It emits either
 * one row per receipt with '#'-indexed item outputs, or, when outputitem is "lineitem", one row
 * per line item with the header fields repeated on each row. For input, readTxnFields copies
 * header values into the data object, and processLineItems builds or edits its line items
 * according to getValueMode. Item group lines are re-parsed through LineItemData and written back
 * as line XML. logRequest and logResponse append the raw request or response text to a log only
 * when a logfile parameter is present.
 */
package IxveZo;

import java.util.Vector;

public class SalesReceiptXml extends QbRequestBase {

    /**
     * Static declaration of every output name with a description, assembled once when the class
     * loads. Names ending in '#' are per-line-item outputs and match the keys that writeLineItems
     * sets for each line. The address blocks and custom-field fragments come from base-class
     * helpers and fields, and are spliced in at fixed positions between the literal entries.
     */
    public static String outputFields =
        "<output name=referencenumber                desc='Transaction reference number.'/>"
      + "<output name=id                       desc='Transaction ID.'/>"
      + "<output name=customername             desc='Customer name this transaction is recorded under.'/>"
      + "<output name=customerid               desc='Customer name this transaction is recorded under.'/>"
      + "<output name=date                     desc='Transaction date.'/>"
      + "<output name=shipmethod                  desc='Shipping method.'/>"
      + "<output name=shipmethodid                desc='Shipping method.'/>"
      + "<output name=shipdate                 desc='Shipping date.'/>"
      + "<output name=memo                     desc='Memo regarding this transaction.'/>"
      + "<output name=fob                      desc='Freight on board.'/>"
      + "<output name=totalamount              desc='Total amount for this transaction.'/>"
      + "<output name=message                  desc='Message to customer.'/>"
      + "<output name=salesrep             desc='Reference to (initials of) sales rep.'/>"
      + "<output name=salesrepid               desc='Reference to (initials of) sales rep.'/>"
      + "<output name=class                    desc='A reference to the class of transaction.'/>"
      + "<output name=classid                  desc='A reference to the class of transaction.'/>"

      + buildOutputAddressXml("billing", "SalesReceipt", "billing ")
      + buildOutputAddressXml("shipping", "SalesReceipt", "shipping ")

      + "<output name=subtotal                 desc='Gross subtotal. This does not include tax/amount already paid.'/>"
      + "<output name=tax                      desc='Total sales tax applied to this transaction.'/>"
      + "<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>"
      + "<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>"
      + "<output name=taxpercent               desc='Percentage charged for sales tax.'/>"
      + "<output name=itemcount                desc='The count of line items.'/>"
      + "<output name=itemid#                  desc='Item id.'/>"
      + "<output name=itemname#                desc='Item name.'/>"
      + "<output name=itemlineid#              desc='The line id of the item. This lineId can be used to update this item.'/>"
      + "<output name=itemgroup#               desc='Item group name. Reference to a group of line items this item is part of.'/>"
      + "<output name=itemgroupid#             desc='Item group id. Reference to a group of line items this item is part of.'/>"
      + "<output name=itemdescription#         desc='Item description.'/>"
      + "<output name=itemquantity#            desc='Item quantity.'/>"
      + "<output name=itemother1#              desc='Standard QuickBooks Custom Field available for transaction line items.'/>"
      + "<output name=itemother2#              desc='Standard QuickBooks Custom Field available for transaction line items.'/>"
      + "<output name=itemrate#                desc='Item rate.'/>"
      + "<output name=itemratepercent#         desc='Line item field: A markup or discount percentage. If RatePercent is specified instead of Rate, then this line item represents a percentage markup or discount, to be applied to the previous Item or Item group.'/>"
      + "<output name=itemtaxcode#             desc='Sales tax information for this item (taxable or non-taxable).'/>"
      + "<output name=itemtaxcodeid#           desc='Sales tax information for this item (taxable or non-taxable).'/>"
      + "<output name=itemamount#              desc='Total amount for this item.'/>"
      + "<output name=itemservicedate#         desc='For Items that represent a service, ServiceDate refers to the date of service.'/>"
      + "<output name=itemunitofmeasure#       desc='Unit of measure describing the Quantity.'/>"
      + "<output name=itemclass#               desc='Line item field: Reference to the class of the item.'/>"
      + "<output name=itemclassid#             desc='Line item field: Reference to the class of the item.'/>"
      + "<output name=itemoverrideaccount#     desc='An account which will override the default account for the line item.'/>"
      + "<output name=itemoverrideaccountid#   desc='An account which will override the default account for the line item.'/>"
      + "<output name=iteminventorysiteid#     desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"
      + "<output name=iteminventorysitename#   desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"
      + "<output name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0.'/>"
      + "<output name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0.'/>"

      + itemCustomFieldParams

      + "<output name=ispending                desc='Transaction status (whether this transaction has been completed or it is still pending).'/>"
      + "<output name=checknumber              desc='Check number.'/>"

      + "<output name=paymentmethod                  desc='Payment method.'/>"
      + "<output name=paymentmethodid                desc='Payment method.'/>"

      + "<output name=depositaccount                desc='Account name where this payment is deposited.'/>"
      + "<output name=depositaccountid              desc='Account id where this payment is deposited.'/>"
      + "<output name=duedate                  desc='Appears in a variety of transactions. The date when payment is due.'/>"
      + "<output name=istobeprinted            desc='Indicates whether or not the transaction is to be printed. If set to true, the \"To Be Printed\" box in the QuickBooks user interface will be checked.'/>"
      + "<output name=istobeemailed            desc='Whether this invoice is to be emailed.'/>"
      + "<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>"
      + "<output name=customertaxcode          desc='The tax code specific to this customer.'/>"
      + "<output name=customertaxcodeid        desc='The tax code specific to this customer.'/>"
      + "<output name=txnnumber                desc='The transaction number.'/>"
      + "<output name=template                 desc='Template used by this transaction.'/>"
      + "<output name=templateid               desc='Template used by this transaction.'/>"
      + "<output name=timecreated              desc='The time the Salesreceipt was created.'/>"
      + "<output name=timemodified             desc='The time the Salesreceipt was modified.'/>"
      + "<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>"

      + customFieldOutputParams;

  /**
   * Built on every call rather than held in a field, because the itemlineid# and item_behavior#
   * entries appear only when getValueMode() is 1. The declared inputs therefore differ between
   * modes. In mode 0 the string goes straight from itemname# to itemgroup#. In mode 1 those two
   * update-only entries sit between them, and item_behavior# lists ADD, DELETE and UPDATE as its
   * values.
   */
  protected String inputFields() {
      return ""
          + "<input name=paymentmethod                   desc='Payment method, predefined within QuickBooks (Payment Method List).'/>"
          + "<input name=paymentmethodid                 desc='Payment method, predefined within QuickBooks (Payment Method List).'/>"
          + "<input name=checknumber               desc='Check number if payment is made by a check.'/>"
          + "<input name=depositaccount                 desc='Account name where money will be deposited to. This account must exist in QuickBooks (in Chart of Accounts).'/>"
          + "<input name=depositaccountid               desc='Account id where money will be deposited to. This account must exist in QuickBooks (in Chart of Accounts).'/>"
          + "<input name=duedate                   desc='Appears in a variety of transactions. The date when payment is due.'/>"
          + "<input name=istobeprinted             desc='Indicates whether or not the transaction is to be printed. If set to true, the \"To Be Printed\" box in the QuickBooks user interface will be checked.'/>"
          + "<input name=istobeemailed             desc='Whether this invoice is to be emailed.'/>"
          + "<input name=ispending                 desc='Transaction status (whether this transaction has been completed or it is still pending). True or False.'/>"
          + "<input name=istaxincluded             desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>"          
          + "<input name=date                      desc='Transaction date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>"
          + "<input name=shipmethod                   desc='Shipping method. This must exist in QuickBooks (in Ship Via List).'/>"
          + "<input name=shipmethodid                 desc='Shipping method. This must exist in QuickBooks (in Ship Via List).'/>"
          + "<input name=shipdate                  desc='Shipping date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>"       
          + buildInputAddressXml("billing", "SalesReceipt", "billing ")
          + buildInputAddressXml("shipping", "SalesReceipt", "shipping ")

          + "<input name=memo                      desc='Memo regarding this transaction.'/>"
          + "<input name=taxitem                   desc='The agency or group sales tax is paid to.'/>"
          + "<input name=taxitemid                 desc='The agency or group sales tax is paid to.'/>"

          + "<input name=fob                       desc='Freight on board.'/>"
          + "<input name=message                   desc='Message to vendor/customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>"
          + "<input name=salesrep              desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>"
          + "<input name=salesrepid                desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>"
          + "<input name=class                     desc='A reference to the class of transaction.'/>"
          + "<input name=classid                   desc='A reference to the class of transaction.'/>"
          + "<input name=itemname#                desc='The name of the item. The item must exist in QuickBooks and it should be entered exactly as it shows in Item list.'/>"

          + (getValueMode() == 1 ? 
               "<input name=itemlineid#                       desc='The line id of the item. This lineId used to update this item.' />" : "")

          + (getValueMode() == 1 ?
               "<input name=item_behavior#  desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "")

          + "<input name=itemgroup#           desc='Item group name. Reference to a group of line items this item is part of. This must exist in QuickBooks.'/>"
          + "<input name=itemgroupid#             desc='Item group name. Reference to a group of line items this item is part of. This must exist in QuickBooks.'/>"
          + "<input name=itemdescription#         desc='Item description.'/>"
          + "<input name=itemother1#              desc='Standard QuickBooks Custom Field available for transaction line items. Requires QBXML Version to be 6.0 or higher.'/>"
          + "<input name=itemother2#              desc='Standard QuickBooks Custom Field available for transaction line items. Requires QBXML Version to be 6.0 or higher.'/>"
          + "<input name=itemrate#                desc='Item rate. Enter in the form of dollars and cents (i.e. 1.00).'/>"
          + "<input name=itemratepercent#         desc='Line item field: A markup or discount percentage. If RatePercent is specified instead of Rate, then this line item represents a percentage markup or discount, to be applied to the previous Item or Item group.'/>"
          + "<input name=itemamount#              desc='Item amount. Enter in the form of dollars and cents (i.e. 1.00).'/>"
          + "<input name=iteminventorysiteid#     desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"
          + "<input name=iteminventorysitename#   desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"
          + "<input name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>"
          + "<input name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0. You can specify either itemserialnumber or itemlotnumber.'/>"
          + "<input name=itemservicedate#         desc='For Items that represent a service, ServiceDate refers to the date of service.'/>"
          + "<input name=itemunitofmeasure#       desc='Unit of measure describing the Quantity. Requires QBXML Version to be 7.0 or higher.'/>"
          + "<input name=itemclass#               desc='Line item field: Reference to the class of the item.'/>"
          + "<input name=itemclassid#             desc='Line item field: Reference to the class of the item.'/>"
          + "<input name=itemoverrideaccount#     desc='An account which will override the default account for the line item.'/>"
          + "<input name=itemtaxcode#             desc='Item tax code name (TAX or NON or any other custom tax code the user has defined in QuickBooks).'/>"
          + "<input name=itemtaxcodeid#           desc='Item tax code name.'/>"
          + "<input name=itempricelevel#          desc='Item price level name. This must exist in QuickBooks (Price Level list).'/>"
          + "<input name=itemquantity#            desc='Item quantity.'/>";
    }

    /**
     * Reads the parallel customfield_name and customfield_value lists by position and stores each
     * pair on data. Entries with an empty or null name are skipped entirely. A missing value
     * becomes an empty string, so the field is still set, only blank. Example: names ["A", "",
     * "B"] with values ["1", "2"] store A=1 and B="", and skip the second entry. When the count is
     * positive, the owner is set to the transaction id before any field is stored, and again
     * afterwards if at least one field was stored.
     */
    protected void setCustomFields(RequestParams params, SalesReceiptData data) throws QbException {
        // The loop is driven by the name count only, so a value list shorter than the name list
        // yields null at the later positions, which is then turned into "".
        int c = params.getCount("customfield_name");
        boolean fieldSpecified = false;
        if (c > 0) {
            data.setCustomFieldOwner(data.getTxnId());
        }
        for (int i = 0; i < c; ++i) {
            String name = params.getValueAt("customfield_name", i);
            if (!StringUtil.isNullOrEmpty(name)) {
                String value = params.getValueAt("customfield_value", i);
                if (value == null) {
                    value = "";
                }
                data.setCustomField(name, value);
                fieldSpecified = true;
            }
        }

        if (fieldSpecified) {
            data.setCustomFieldOwner(data.getTxnId());
        }
    }

    /**
     * Delegates with an empty row prefix, so the rows are written at the top level rather than
     * under a nested prefix.
     */
    protected void setFields(RequestParams params, SalesReceiptData data) throws QbException {
        setRows(params, data, "");
    }

    /**
     * Logs the response first, then picks the output layout. Any exception from the writers,
     * including a QbException, is wrapped in a ValidationException, so callers see a single
     * exception type from this method.
     */
    protected void setRows(RequestParams params, SalesReceiptData data, String rowsPrefix) throws QbException {
        try {
            logResponse(params, data);

            String outputitem  = params.getValue("outputitem");
            // Only the exact, case-sensitive value "lineitem" selects one row per line item. An
            // absent, empty or differently cased value gives the one-row-per-receipt layout:
            // header fields, then all item outputs in the same row, then the row is closed.
            if (StringUtil.isNullOrEmpty(outputitem) || !outputitem.equals("lineitem")) {
                writeTxnFields(params, data);
                writeLineItems(params, data, false, rowsPrefix);
                // The same rows@next plus nextRow pair closes every row in this class, including
                // the rows emitted inside writeLineItems.
                params.setOutput("rows@next", rowsPrefix);
                params.nextRow();
            } else {
                // In this branch writeLineItems emits every row itself and rewrites the header
                // fields into each one, so no closing row is added here. A receipt with zero line
                // items therefore produces no row at all in this layout.
                writeLineItems(params, data, true, rowsPrefix);
            }
        }
        catch (Exception e) {
            throw new ValidationException(e);
        }
    }

    /**
     * Copies the header fields into outputs: identifiers, dates, both addresses, payment and
     * shipping references, totals and config-backed properties, then custom fields read from the
     * raw response. The dates and timestamps are written only when non-empty. Every other output
     * is written unconditionally, even when its value is null or empty.
     */
    private void writeTxnFields(RequestParams params, SalesReceiptData data) throws QbException {
        params.setOutput("id", data.getTxnId());
        params.setOutput("referencenumber", data.getRefNumber());
        params.setOutput("customername", data.getCustomerName());
        params.setOutput("customerid", data.getCustomerId());

        if (!StringUtil.isNullOrEmpty(data.getTxnDate())) {
            params.setOutput("date", data.getTxnDate());
        }
        if (!StringUtil.isNullOrEmpty(data.getDueDate())) {
            params.setOutput("duedate", data.getDueDate());
        }      
        if (!StringUtil.isNullOrEmpty(data.getShipDate())) {
            params.setOutput("shipdate", data.getShipDate());
        }

        parseAddressFields(params, "billing", data.getBillingAddress());
        parseAddressFields(params, "shipping", data.getShippingAddress());

        params.setOutput("memo", data.getMemo());

        // Values without a dedicated getter are read by property name through data.config, for
        // example "FOB", "ClassName" and "ExchangeRate". The same names are set in "Name=value"
        // form in readTxnFields.
        params.setOutput("fob", data.config("FOB"));
        // Booleans and numbers are turned into text by concatenating them with "", so a pending
        // flag of true is output as "true" and a total is output in its default string form.
        params.setOutput("ispending", "" + data.isPending());
        params.setOutput("shipmethod", data.getShipMethodName());
        params.setOutput("shipmethodid", data.getShipMethodId());
        params.setOutput("paymentmethod", data.getPaymentMethodName());
        params.setOutput("paymentmethodid", data.getPaymentMethodId());
        params.setOutput("depositaccount", data.getDepositAccountName());
        params.setOutput("depositaccountid", data.getDepositAccountId());
        params.setOutput("checknumber", data.getCheckNumber());
        params.setOutput("message", data.getMessageName());
        params.setOutput("messageid", data.getMessageId());
        params.setOutput("salesrep", data.getSalesRepName());
        params.setOutput("salesrepid", data.getSalesRepId());
        params.setOutput("class", data.config("ClassName"));
        params.setOutput("classid", data.config("ClassId"));
        params.setOutput("exchangerate", data.config("ExchangeRate"));
        params.setOutput("istobeemailed", data.config("IsToBeEmailed"));
        params.setOutput("istaxincluded", data.config("IsTaxIncluded"));
        params.setOutput("itemcount", "" + data.getLineItemCount());
        params.setOutput("tax", data.getSalesTax());
        params.setOutput("taxitem", data.getTaxItemName());
        params.setOutput("taxitemid", data.getTaxItemId());
        params.setOutput("taxpercent", data.config("SalesTaxPercentage"));
        params.setOutput("totalamount", "" + data.getTotalAmount());
        params.setOutput("subtotal", "" + data.getSubtotal());
        params.setOutput("template", data.config("TemplateName"));
        params.setOutput("templateid", data.config("TemplateId"));
        
        if (!StringUtil.isNullOrEmpty(data.config("TimeCreated"))) {
            params.setOutput("timecreated", data.config("TimeCreated"));
        }
        if (!StringUtil.isNullOrEmpty(data.config("TimeModified"))) {
            params.setOutput("timemodified", data.config("TimeModified"));
        }

        params.setOutput("txnnumber", data.config("TransactionNumber"));
        params.setOutput("customertaxcode", data.config("CustomerSalesTaxName"));
        params.setOutput("customertaxcodeid", data.config("CustomerSalesTaxId"));
        params.setOutput("istobeprinted", "" + data.isToBePrinted());
        
        // A separate NameValueList parses the raw response so that IsToBeEmailed is read straight
        // from the returned text. Length enforcement is switched off before the load. This writes
        // the istobeemailed output a second time, after the config-based value written above.
        NameValueList temp = new NameValueList();
        temp.setConfig("EnforceMaxLength=False");
        temp.loadResponse(data.getResponse());
        params.setOutput("istobeemailed", temp.getProperty("IsToBeEmailed"));
        params.setOutput("editsequence", data.config("EditSequence"));

        // The itemcount output is written again here from the current line count, after the
        // earlier write of the same value.
        int c = data.getLineItemCount();
        params.setOutput("itemcount", "" + c);


        // Custom fields are taken from the raw response text, so they show what was returned, not
        // any later in-memory change to data.
        readCustomFields(params, data.getResponse());
    }

    /**
     * Writes the '#' outputs for each line item i. A plain line takes its amount and custom fields
     * from its own XML. A line with a group name is re-parsed from its line XML through
     * LineItemData: the group total goes out as itemamount#, then each sub-line overwrites the
     * item outputs in turn. When isOneItemPerOutput is true, a row is emitted after the group
     * header and after each sub-line, each row carrying the header fields again. Example: one
     * plain line plus a two-line group gives 1 + 1 + 2 = 4 rows. When isOneItemPerOutput is false,
     * no row is closed here and the caller closes it.
     */
    private void writeLineItems(RequestParams params, SalesReceiptData data, boolean isOneItemPerOutput, String rowsPrefix) throws QbException {
      for (int i = 0; i < data.getLineItemCount(); i++) {

          params.setOutput("itemid#", data.getItemId(i));
          params.setOutput("itemname#", data.getItemName(i));
          params.setOutput("itemlineid#", data.getLineId(i));
          params.setOutput("itemgroup#", data.getItemGroupName(i));
          params.setOutput("itemgroupid#", data.getItemGroupId(i));

          params.setOutput("itemquantity#", data.getQuantity(i));

          // A trailing percent sign is removed from the rate, so "10%" is output as "10". A null
          // or empty rate passes through unchanged.
          String rate = data.getRate(i);
          if (!StringUtil.isNullOrEmpty(rate) && rate.endsWith("%")) {
              rate = rate.substring(0, rate.length() - 1);
          }
          params.setOutput("itemrate#", rate);

          params.setOutput("itemratepercent#", data.getRatePercent(i));
          params.setOutput("itemunitofmeasure#", data.getUnitOfMeasure(i));
          params.setOutput("itemclass#", data.getClassName(i));
          params.setOutput("itemclassid#", data.getClassId(i));
          params.setOutput("itemservicedate#", data.getServiceDate(i));
          params.setOutput("itemoverrideaccount#", data.getOverrideAccount(i));
          params.setOutput("itemoverrideaccountid#", data.getOverrideAccountId(i));
          params.setOutput("itemdescription#", data.getDescription(i));
          params.setOutput("itemtaxcode#", data.getTaxCode(i));
          params.setOutput("itemtaxcodeid#", data.getTaxCodeId(i));
          params.setOutput("itemother1#", data.getOther1(i));
          params.setOutput("itemother2#", data.getOther2(i));
          // Inventory site, serial number and lot number have no getters and are read by indexed
          // property name. For i = 2 the serial number comes from "LineItems[2].SerialNumber".
          params.setOutput("iteminventorysiteid#", data.config("LineItems[" + i + "].InventorySiteId"));
          params.setOutput("iteminventorysitename#", data.config("LineItems[" + i + "].InventorySiteName"));
          params.setOutput("itemserialnumber#", data.config("LineItems[" + i + "].SerialNumber"));
          params.setOutput("itemlotnumber#", data.config("LineItems[" + i + "].LotNumber"));

          // Group handling is triggered only by a non-empty group name. A line that has a group id
          // but no group name takes the plain-line branch below.
          if (!StringUtil.isNullOrEmpty(data.getItemGroupName(i))) {
              LineItemData itemGroupLines = new LineItemData();
              itemGroupLines.setType(6);
              itemGroupLines.setContext(data.getContext());
              itemGroupLines.loadLineXml(data.getLineXml(i));
              // Before the sub-lines are written, itemamount# holds the group's total. In
              // line-item mode this total appears on the header row together with the group line's
              // own item fields written above.
              params.setOutput("itemamount#", itemGroupLines.getTotalAmount());

              if (isOneItemPerOutput) {
                  // The header fields are rewritten for every emitted row, because in this layout
                  // each row must carry the full transaction alongside its single item.
                  writeTxnFields(params, data);
                  params.setOutput("rows@next", rowsPrefix);
                  params.nextRow();
              }

              for (int j = 0; j < itemGroupLines.getLineCount(); j++) {
                  params.setOutput("itemamount#", itemGroupLines.getAmount(j));
                  params.setOutput("itemid#", itemGroupLines.getItemId(j));
                  params.setOutput("itemname#", itemGroupLines.getItemName(j));

                  params.setOutput("itemlineid#", itemGroupLines.getLineId(j));
                  // The group name and id come from the loaded group, not from the sub-line, so
                  // they are the same on every sub-line row of that group.
                  params.setOutput("itemgroup#", itemGroupLines.getGroupName());
                  params.setOutput("itemgroupid#", itemGroupLines.getGroupId());
                  params.setOutput("itemquantity#", itemGroupLines.getQuantity(j));

                  // The same trailing-percent stripping is applied to each sub-line's rate.
                  rate = itemGroupLines.getRate(j);
                  if (!StringUtil.isNullOrEmpty(rate) && rate.endsWith("%")) {
                      rate = rate.substring(0, rate.length() - 1);
                  }
                  params.setOutput("itemrate#", rate);
                  
                  params.setOutput("itemratepercent#", itemGroupLines.getRatePercent(j));
                  params.setOutput("itemunitofmeasure#", itemGroupLines.getUnitOfMeasure(j));
                  params.setOutput("itemclass#", itemGroupLines.getClassName(j));
                  params.setOutput("itemclassid#", itemGroupLines.getClassId(j));
                  params.setOutput("itemservicedate#", itemGroupLines.getServiceDate(j));
                  params.setOutput("itemoverrideaccount#", itemGroupLines.getOverrideAccount(j));
                  params.setOutput("itemoverrideaccountid#", itemGroupLines.getOverrideAccountId(j));
                  params.setOutput("itemdescription#", itemGroupLines.getDescription(j));
                  params.setOutput("itemtaxcode#", itemGroupLines.getTaxCode(j));
                  params.setOutput("itemtaxcodeid#", itemGroupLines.getTaxCodeId(j));
                  params.setOutput("itemother1#", itemGroupLines.getOther1(j));
                  params.setOutput("itemother2#", itemGroupLines.getOther2(j));
                  // Sub-line custom fields are extracted from that sub-line's own XML. The group
                  // header row gets no itemcustomfields# output of its own in this branch.
                  params.setOutput("itemcustomfields#", extractDataExtRet(params, itemGroupLines.getLineXml(j)));

                  if (isOneItemPerOutput) {
                      writeTxnFields(params, data);
                      params.setOutput("rows@next", rowsPrefix);
                      params.nextRow();
                  }
              }
          }
          else {

              // For a plain line, both the custom fields and the amount are taken directly from
              // that line.
              params.setOutput("itemcustomfields#", extractDataExtRet(params, data.getLineXml(i)));
              params.setOutput("itemamount#", data.getAmount(i));

              // In line-item mode a plain line produces exactly one row.
              if (isOneItemPerOutput) {
                  writeTxnFields(params, data);
                  params.setOutput("rows@next", rowsPrefix);
                  params.nextRow();
              }
          }
      }
    }

    /**
     * Copies header values from params into data. Most fields are checked only for null, so an
     * explicitly empty parameter is still stored and can blank a field. ispending and
     * istobeprinted are skipped when empty and are parsed with BoolParser otherwise. Every
     * exception is rethrown as a ValidationException.
     */
    protected void readTxnFields(RequestParams params, SalesReceiptData data) throws QbException {
        try {
            if (params.getValue("referencenumber") != null) {
                data.setRefNumber(params.getValue("referencenumber"));
            }
            if (!StringUtil.isNullOrEmpty(params.getValue("ispending"))) {
                data.setPending(BoolParser.parse(params.getValue("ispending")));
            }
            if (!StringUtil.isNullOrEmpty(params.getValue("istobeprinted"))) {
                data.setToBePrinted(BoolParser.parse(params.getValue("istobeprinted")));
            }
            // All three date inputs pass through formatDate before they are stored, so the stored
            // form is whatever formatDate produces, not the raw text.
            if (params.getValue("date") != null) {
                data.setTxnDate(formatDate(params.getValue("date")));
            }
            if (params.getValue("duedate") != null) {
                data.setDueDate(formatDate(params.getValue("duedate")));
            }
            if (params.getValue("shipdate") != null) {
                data.setShipDate(formatDate(params.getValue("shipdate")));
            }
            if (params.getValue("shipmethod") != null) {
                data.setShipMethodName(params.getValue("shipmethod"));
            }       
            if (params.getValue("memo") != null) {
                data.setMemo(params.getValue("memo"));
            }
            if (params.getValue("fob") != null) {
                // Fields without a setter are stored as "Name=value" config strings. The raw
                // parameter text is appended after the '=' as given.
                data.config("FOB=" + params.getValue("fob"));
            }
            if (params.getValue("checknumber") != null) {
                data.setCheckNumber(params.getValue("checknumber"));
            }
            if (params.getValue("paymentmethod") != null) {
                data.setPaymentMethodName(params.getValue("paymentmethod"));
            }
            if (params.getValue("paymentmethodid") != null) {
                data.setPaymentMethodId(params.getValue("paymentmethodid"));
            }
            if (params.getValue("depositaccount") != null) {
                data.setDepositAccountName(params.getValue("depositaccount"));
            }
            if (params.getValue("depositaccountid") != null) {
                data.setDepositAccountId(params.getValue("depositaccountid"));
            }
            if (params.getValue("message") != null) {
                data.setMessageName(params.getValue("message"));
            }
            if (params.getValue("messageid") != null) {
                data.setMessageId(params.getValue("messageid"));
            }
            if (params.getValue("salesrep") != null) {
                data.setSalesRepName(params.getValue("salesrep"));
            }
            if (params.getValue("salesrepid") != null) {
                data.setSalesRepId(params.getValue("salesrepid"));
            }
            if (params.getValue("class") != null) {
                // Class, exchange rate and template go through config under the same property
                // names that writeTxnFields reads back.
                data.config("ClassName=" + params.getValue("class"));
            }
            if (params.getValue("classid") != null) {
                data.config("ClassId=" + params.getValue("classid"));
            }
            
            if (params.getValue("exchangerate") != null) {
                data.config("ExchangeRate=" + params.getValue("exchangerate"));
            }
            if (params.getValue("templateid") != null) {
                data.config("TemplateId=" + params.getValue("templateid"));
            }
            // The template name is read from the templatename parameter, while writeTxnFields
            // outputs it under template.
            if (params.getValue("templatename") != null) {
                data.config("TemplateName=" + params.getValue("templatename"));
            }
            if (params.getValue("istobeemailed") != null) {
                // istobeemailed is normalized with StringUtil.toBoolean, defaulting to false,
                // before storage. istaxincluded, just below, is stored as given.
                data.config("IsToBeEmailed=" + StringUtil.toBoolean(params.getValue("istobeemailed"), false));
            }
            if (params.getValue("istaxincluded") != null) {
                data.config("IsTaxIncluded=" + params.getValue("istaxincluded"));
            }
            if (params.getValue("taxitem") != null) {
               data.setTaxItemName(params.getValue("taxitem"));
            }
            if (params.getValue("taxitemid") != null) {
               data.setTaxItemId(params.getValue("taxitemid"));
            }
        }
        catch (Exception e) {
            throw new ValidationException(e);
        }
    }

    /**
     * Builds or edits the line items on data from the indexed item parameters. In mode 1 it
     * records the original line ids, caches every item group, and then processes one input line
     * per item_behavior value. Each input line is an ADD, UPDATE or DELETE matched by itemlineid,
     * and lines that touch a group may be absorbed by applyLineItem into the cached groups. The
     * cached groups are then written back as XML, absent lines are optionally deleted, and a
     * result with no lines is rejected. In mode 0 the existing lines are cleared and one line is
     * added per input position.
     */
    protected void processLineItems(RequestParams params, SalesReceiptData data) throws QbException {
        // Stays null outside mode 1 and is read only inside the mode-1 block at the end.
        String[] originalLinesInQuickbooks = null;
        // Holds LineItemData objects, one per group line present before any edit. The later loop
        // writes back only some of them.
        Vector updatedGroupItems = new Vector();    
        int linesToAdd = 0;

        // value mode 1 is update, 0 is add
        if (getValueMode() == 1) {
            // A snapshot of the line ids as they were before any edit. The deleteabsentlines pass
            // compares it with validLineIds.
            originalLinesInQuickbooks = new String[data.getLineItemCount()];
            for (int i = 0; i < data.getLineItemCount(); i++) {
                originalLinesInQuickbooks[i] = data.getLineId(i);
                // remember item group lines so their sub-lines can be written back later
                if (!StringUtil.isNullOrEmpty(data.getItemGroupId(i))) {
                    // Each group is parsed once here so that applyLineItem can change its
                    // sub-lines across several input lines before the group is serialized back at
                    // the end.
                    LineItemData itemGroupLines = new LineItemData();
                    itemGroupLines.setType(6);
                    itemGroupLines.setContext(data.getContext());
                    itemGroupLines.loadLineXml(data.getLineXml(i));
                    updatedGroupItems.add(itemGroupLines);
                }
            }
            // In update mode the number of input lines equals the number of item_behavior values.
            // Values of other item parameters beyond that count are never read.
            linesToAdd = params.getCount("item_behavior");

        }
        else if (getValueMode() == 0) {
            ParamMap pm = params.getParamMap();
            // findNames("item*") matches every name beginning with "item", including
            // item_behavior. The line count is the largest value count among them. Example:
            // itemname with 3 values and itemquantity with 2 gives 3 lines.
            String[] itemBehavior = pm.findNames("item*");
            for (int i = 0; i < itemBehavior.length; i++) {
                if (pm.getValueCount(itemBehavior[i]) > linesToAdd) {
                    linesToAdd = pm.getValueCount(itemBehavior[i]);
                }
            }
            // Clearing first means the input lines replace whatever lines data held, rather than
            // being appended to them.
            data.clearLineItems();
        }

        // Collects the distinct itemlineid values seen in the input, including null when none was
        // given. They are recorded before an ADD line's id is rewritten to "-1", and are later
        // used to decide which existing cached groups to write back.
        Vector resultLineIds = new Vector();
        // A comma-terminated list of line ids that were updated, deleted or written back, such as
        // "12-A,15-B,". The deleteabsentlines pass searches it.
        String validLineIds = "";
        for (int i = 0; i < linesToAdd; i++) {

            String itemname = params.getValueAt("itemname", i);
            String itemid = params.getValueAt("itemid", i);
            String itemlineid = params.getValueAt("itemlineid", i);
            String itemgroup = params.getValueAt("itemgroup", i);
            String itemgroupid = params.getValueAt("itemgroupid", i);
            String itemdescription = params.getValueAt("itemdescription", i);
            String itemquantity = params.getValueAt("itemquantity", i);
            String itemother1 = params.getValueAt("itemother1", i);
            String itemother2 = params.getValueAt("itemother2", i);
            String itemrate =  params.getValueAt("itemrate", i);
            // A trailing percent sign on the input rate is dropped, so "5%" is stored as "5".
            if (!StringUtil.isNullOrEmpty(itemrate) && itemrate.endsWith("%")) {
                itemrate = itemrate.substring(0, itemrate.length() - 1);
            }
            String itemratepercent = params.getValueAt("itemratepercent", i);
            String itempricelevel = params.getValueAt("itempricelevel", i);
            String itempricelevelid = params.getValueAt("itempricelevelid", i);
            String itemtaxcode = params.getValueAt("itemtaxcode", i);
            String itemtaxcodeid = params.getValueAt("itemtaxcodeid", i);
            String itemamount = params.getValueAt("itemamount", i);
            String itemserviceDate = params.getValueAt("itemservicedate", i);
            String itemunitOfMeasure = params.getValueAt("itemunitofmeasure", i);
            String itemclass = params.getValueAt("itemclass", i);
            String itemclassid = params.getValueAt("itemclassid", i);
            String itemoverrideaccount = params.getValueAt("itemoverrideaccount", i);
            String itemoverrideaccountid = params.getValueAt("itemoverrideaccountid", i);
            String inventorysiteid = params.getValueAt("iteminventorysiteid", i);
            String inventorysitename = params.getValueAt("iteminventorysitename", i);
            String serialnumber = params.getValueAt("itemserialnumber", i);
            String lotnumber = params.getValueAt("itemlotnumber", i);
            String itembehavior = params.getValueAt("item_behavior", i);           
            if (!resultLineIds.contains(itemlineid)) {
                resultLineIds.add(itemlineid);
            }

            // index starts as the input position. In mode 1 it is replaced by the matched existing
            // line's position, or by the position of a newly appended line.
            int index = i;
            if (getValueMode() == 1) {
                // Every line in update mode must carry a behavior. A missing one aborts the whole
                // call with a ValidationException.
                if (StringUtil.isNullOrEmpty(itembehavior)) {
                    throw new ValidationException("The item_behavior must be specified for Update items.");
                }

                // A line naming a group, a group id or a line id is first offered to applyLineItem
                // against the cached groups. When that returns true, the line is fully handled
                // there and the remaining steps are skipped for it.
                if (!StringUtil.isNullOrEmpty(itemgroup) || !StringUtil.isNullOrEmpty(itemgroupid) || !StringUtil.isNullOrEmpty(itemlineid)) {
                    if (applyLineItem(updatedGroupItems, 6, params, i)) {
                        continue;
                    }
                }

                // The behavior is compared in upper case, so "update" and "Update" both work. Any
                // behavior other than ADD, including unrecognized text, needs an itemlineid that
                // matches an existing line.
                if (!itembehavior.toUpperCase().equals("ADD")) {
                    if (StringUtil.isNullOrEmpty(itemlineid)) {
                        throw new ValidationException("The itemlineid must be specified for update or delete line items.");
                    }
                    validLineIds += itemlineid + ",";

                    int j = 0;
                    // A linear search by line id. j reaches the line count only when no line
                    // matched, which the next check turns into an error.
                    for (j = 0; j < data.getLineItemCount(); j++) {
                        if (itemlineid.equals(data.getLineId(j))) {
                            index = j;
                            break;
                        }
                    }
                    if (j == data.getLineItemCount()) {
                        throw new ValidationException("The line item of lineid " + itemlineid + " can not be found.");
                    }
                }
                else {
                    // ADD appends a blank line at the end of the list and targets it. Its line id
                    // becomes "-1" at the setLineId call below.
                    itemlineid = "-1";
                    index = data.getLineItemCount();
                    data.addLineItem();
                }

                // DELETE removes the matched line and skips all of the field assignments for this
                // input.
                if (itembehavior.toUpperCase().equals("DELETE")) {
                    data.deleteLineItem(index);
                    continue;
                }
                else if (itembehavior.toUpperCase().equals("UPDATE")) {
                    // For UPDATE, group, group id, item name and item id that are null (not merely
                    // empty) are filled from the current line. This lets the group-versus-item
                    // choice below see the line's existing identity.
                    if (itemgroup == null) {
                        itemgroup = data.getItemGroupName(index);
                    }
                    if (itemgroupid == null) {
                        itemgroupid = data.getItemGroupId(index);
                    } 
                    if (itemname == null) {
                        itemname = data.getItemName(index);
                    }
                    if (itemid == null) {
                        itemid = data.getItemId(index);
                    }
                }

                // Writes the line id back: the existing id for an update, or "-1" for an added
                // line.
                data.setLineId(index, itemlineid);
            }
            else if (getValueMode() == 0) {
                data.addLineItem();
            }

            // The result is true exactly when a group name or group id is non-empty. Both of the
            // other branches leave it false.
            boolean isItemGroup = false;
            if (!StringUtil.isNullOrEmpty(itemgroup) || !StringUtil.isNullOrEmpty(itemgroupid)) {
                isItemGroup = true;
            } 
            else {
                if (StringUtil.isNullOrEmpty(itemname) && StringUtil.isNullOrEmpty(itemid)) {
                    isItemGroup = false;
                } 
                else {
                    isItemGroup = false; 
                }
            }

            // Quantity and unit of measure are applied to group lines as well as to plain item
            // lines.
            if (!StringUtil.isNullOrEmpty(itemquantity)) {
              data.setQuantity(index, itemquantity);
            }

            if (hasValue(itemunitOfMeasure)) {
                data.setUnitOfMeasure(index, itemunitOfMeasure);
            }

            // A group line receives only its group reference. The input's item-level fields, such
            // as name, rate or description, are not applied to it.
            if (isItemGroup) {
                if (!StringUtil.isNullOrEmpty(itemgroup)) {
                  data.setItemGroupName(index, itemgroup);
                }
                if (!StringUtil.isNullOrEmpty(itemgroupid)) {
                  data.setItemGroupId(index, itemgroupid);
                }
            } 
            else {
              if (!StringUtil.isNullOrEmpty(itemname)) {
                  data.setItemName(index, itemname);
              }
              if (!StringUtil.isNullOrEmpty(itemid)) {
                  data.setItemId(index, itemid);
              }
              if (hasValue(itemdescription)) {
                  data.setDescription(index, itemdescription);
              }
              
              if (hasValue(itemclass)) {
                  data.setClassName(index, itemclass);
              }
              if (hasValue(itemclassid)) {
                  data.setClassId(index, itemclassid);
              }
              if (!StringUtil.isNullOrEmpty(itemamount)) {
                  data.setAmount(index, itemamount);
              }
              if (hasValue(itemtaxcode)) {
                  data.setTaxCode(index, itemtaxcode);
              }
              if (hasValue(itemtaxcodeid)) {
                  data.setTaxCodeId(index, itemtaxcodeid);
              }
              if (hasValue(itemother1)) {
                  data.setOther1(index, itemother1);
              }
              if (hasValue(itemother2)) {
                  data.setOther2(index, itemother2);
              }
              if (hasValue(itemserviceDate)) {
                  data.setServiceDate(index, formatDate(itemserviceDate));
              }
              if (hasValue(itemoverrideaccount)) {
                  data.setOverrideAccount(index, itemoverrideaccount);
              }
              if (hasValue(itemoverrideaccountid)) {
                  data.setOverrideAccountId(index, itemoverrideaccountid);
              }
              // Inventory site, serial number and lot number are set by indexed property name, for
              // example "LineItems[0].LotNumber=L1" for index 0.
              if (hasValue(inventorysiteid)) {
                  data.config("LineItems[" + index + "].InventorySiteId=" + inventorysiteid);
              }
              if (hasValue(inventorysitename)) {
                  data.config("LineItems[" + index + "].InventorySiteName=" + inventorysitename);
              }
              if (hasValue(serialnumber)) {
                  data.config("LineItems[" + index + "].SerialNumber=" + serialnumber);
              }
              if (hasValue(lotnumber)) {
                  data.config("LineItems[" + index + "].LotNumber="+ lotnumber);
              }

              // Only one pricing input is applied, in this order of priority: rate, rate percent,
              // price level name, price level id. Example: rate "2.50" with ratepercent "10" sets
              // only the rate.
              if (!StringUtil.isNullOrEmpty(itemrate)) {
                  data.setRate(index, itemrate);
              } 
              else if (!StringUtil.isNullOrEmpty(itemratepercent)) {
                  data.setRatePercent(index, itemratepercent);
              }
              else if (!StringUtil.isNullOrEmpty(itempricelevel)) {
                  data.setPriceLevelName(index, itempricelevel);
              }
              else if (!StringUtil.isNullOrEmpty(itempricelevelid)) {
                  data.setPriceLevelId(index, itempricelevelid);
              }

            }


            // An UPDATE without an explicit amount recomputes the amount as rate times quantity
            // from the line's current values, which may be ones already held before this call.
            // Example: rate 2.5 and quantity 4 store formatAmount(10.0). Nothing is stored when
            // either value parses as negative.
            if (getValueMode() == 1 
                && itembehavior.toUpperCase().equals("UPDATE") 
                && StringUtil.isNullOrEmpty(itemamount)) {

              double rate = 0.0;
              double quantity = 0.0;

              rate = parseAmount(data.getRate(index));
              quantity = parseAmount(data.getQuantity(index));

              if (rate >= 0.0 && quantity >= 0.0) {
                  data.setAmount(index, formatAmount(rate * quantity));
              }
            }

        }

      // only for update mode.
      if (getValueMode() == 1) {

          // write each collected item group back to its line item,
          // appending it as a new line item when it was added.
          for (int i = 0; i < updatedGroupItems.size(); i++) {
              // size is read before any append, so a newly added group lands at index size.
              int size = data.getLineItemCount();
              LineItemData itemGroupLineItem = (LineItemData) updatedGroupItems.get(i);

              String actualLineItemLineId = itemGroupLineItem.getGroupLineId();
              //if it equals -1, it is a new line item.
              if (actualLineItemLineId.equals("-1")) {
                  // A group created during this call is appended as a new last line holding the
                  // group's serialized XML.
                  data.addLineItem();
                  data.setLineXml(size, itemGroupLineItem.toXml());
              } 
              else if (resultLineIds.contains(actualLineItemLineId)) {
                  validLineIds += actualLineItemLineId + ",";

                  for (int j = 0; j < size; j++) {
                    if (actualLineItemLineId.equals(data.getLineId(j))) {
                        data.setLineXml(j, itemGroupLineItem.toXml());
                        break;
                    }
                  }
              }
          }

          // Enabled when deleteabsentlines contains "salesreceiptlineitems", ignoring case. For
          // example, "SalesReceiptLineItems,Other" turns it on.
          if (getValueMode() == 1 
              && !StringUtil.isNullOrEmpty(params.getValue("deleteabsentlines")) 
              && params.getValue("deleteabsentlines").toLowerCase().contains("salesreceiptlineitems")) {
              
              for (int k = 0; k < originalLinesInQuickbooks.length; k++) {
                  String originalLineLineId = originalLinesInQuickbooks[k];
                  // Wrapping both sides in commas matches whole ids only. With validLineIds
                  // "12-A,", the original id "2-A" is searched as ",2-A," and is not found, so
                  // that line is deleted. The original "12-A" is found and kept.
                  if (("," + validLineIds).indexOf("," + originalLineLineId + ",") == -1) {
                      // it should be deleted.
                      for (int h = 0; h < data.getLineItemCount(); h++) {
                          // The line is found again by id rather than by its original position,
                          // since earlier adds and deletes may have moved it.
                          if (originalLineLineId.equals(data.getLineId(h))) {
                              data.deleteLineItem(h);
                              break;
                          }
                      }
                  }
              }
          }

          // Checked after every deletion step, and only in update mode. An update that removes all
          // lines is refused instead of being sent.
          if (data.getLineItemCount() == 0) {
              throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
          }          
      }
  }


    /**
     * Writes the request text to the named log at level 2, labelled by mode. Any other mode logs
     * only the class name. Nothing is logged when logfile is absent or empty.
     */
    protected void logRequest(RequestParams params, SalesReceiptData data) throws QbException {
        String logfile = params.getValue("logfile");
        if (!StringUtil.isNullOrEmpty(logfile)) {
            String text;
            if (getValueMode() == 1) {
                text = "Update request:\r\n" + data.getRequest() + "\r\n";
            }
            else if (getValueMode() == 0) {
                text = "Add request:\r\n" + data.getRequest() + "\r\n";
            }
            else {
                text = StringUtil.getClassName(this) + " request sent\r\n";
            }
            LogManager.getLog(logfile).write(2, "\r\n" + text);
        }
    }

    /**
     * Appends the raw response text to the named log at level 2. setRows calls this before writing
     * any output, so the response is logged even when the output step then fails.
     */
    protected void logResponse(RequestParams params, SalesReceiptData data) throws QbException {
        String logfile = params.getValue("logfile");
        if (!StringUtil.isNullOrEmpty(logfile)) {
            LogManager.getLog(logfile).write(2, "\r\nResponse:\r\n" + data.getResponse());
        }
    }
}
