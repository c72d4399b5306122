/*
 * Maps request parameters onto an Estimate transaction, and maps a returned Estimate back into
 * output rows. fillTransactionFields copies header parameters and fillLineItems builds or edits
 * the line list according to getValueMode(). fillCustomFields writes named custom fields, and
 * buildResponse then emits header fields, line items and linked transactions through cgi.setOutput
 * and cgi.pushRow. The outputFields and inputFields() descriptor strings list the parameter names
 * these methods write and read, and a trailing '#' marks a field repeated once per line or link.
 * Mode 1 is logged as an update and mode 0 as an add, and the line-item code branches on the same
 * two values.
 */
package IxveZo;

import java.util.Vector;

/**
 * Specialises the inherited request handling for Estimate: each protected hook receives the
 * request parameters and the Estimate, and calls inherited helpers such as formatDate, hasValue,
 * applyLineItem and parseAddressFields.
 */
public class EstimateXmlHandler extends QbRequestBase {
    /**
     * Descriptor for the output names the response code can emit, built once when the class loads.
     * The billing and shipping address entries come from buildOutputAddressXml, and the inherited
     * fragments itemCustomFieldParams and customFieldOutputParams are spliced in at their
     * positions. Names ending in '#' are the indexed outputs written by appendLineItems and
     * appendLinkedTransactions.
     */
    public static String outputFields = "<output name=referencenumber                desc='Transaction reference number.'/><output name=id                       desc='Transaction ID.'/><output name=customername             desc='Customer name this transaction is recorded under.'/><output name=customerid               desc='Customer name this transaction is recorded under.'/><output name=date                     desc='Transaction date.'/><output name=memo                     desc='Memo regarding this transaction.'/><output name=totalamount              desc='Total amount for this transaction.'/><output name=message                  desc='Message to customer.'/><output name=messageid                desc='Message to customer.'/><output name=salesrep             desc='Reference to (initials of) sales rep.'/><output name=salesrepid               desc='Reference to (initials of) sales rep.'/><output name=class                    desc='A reference to the class of transaction.'/><output name=classid                  desc='A reference to the class of transaction.'/><output name=fob                      desc='Freight on board.'/><output name=other                    desc='Other field for any extra data on the estimate.'/>" + buildOutputAddressXml("billing", "Estimate", "billing ") + buildOutputAddressXml("shipping", "Estimate", "shipping ") + "<output name=subtotal                 desc='Gross subtotal. This does not include tax/amount already paid.'/>"
                           + "<output name=tax                      desc='Total sales tax applied to this transaction.'/>"
                           + "<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>"
                           + "<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>"
                           + "<output name=exchangerate             desc='Indicates the exchange rate for the transaction.'/>"
                           + "<output name=taxpercent               desc='Percentage charged for sales tax.'/>"
                           + "<output name=itemcount               desc='The count of line items.'/>"
                           + "<output name=itemid#                 desc='The item identifier.'/>"
                           + "<output name=itemlineid#             desc='The line id of the item. This lineId can be used to update this item.'/>"
                           + "<output name=itemunitofmeasure#      desc='Unit of measure describing the Quantity.'/>"
                           + "<output name=itemclass#              desc='Reference to the class of the item.'/>"
                           + "<output name=itemclassid#            desc='Reference to the class of the item.'/>"
                           + "<output name=itemservicedate#        desc='For Items that represent a service, ServiceDate refers to the date of service.'/>"
                           + "<output name=itemoverrideaccount#    desc='An account which will override the default account for the line item.'/>"
                           + "<output name=itemoverrideaccountid#  desc='An account which will override the default account for the line item.'/>"
                           + "<output name=itemratepercent#        desc='A markup or discount percentage. If RatePercent is specified instead of Rate, then this line item represents a percentage markup or discount, to be applied to the previous Item or Item group.'/>"
                           + "<output name=itemname#               desc='The item name.'/>"
                           + "<output name=itemid#                 desc='The item name.'/>"
                           + "<output name=itemgroup#              desc='Item group name. Reference to a group of line items this item is part of.'/>"
                           + "<output name=itemgroupid#            desc='Item group name. Reference to a group of line items this item is part of.'/>"
                           + "<output name=itemdescription#        desc='A description of the item.'/>"
                           + "<output name=itemquantity#           desc='The quantity of the Item or ItemGroup specified in this line.'/>"
                           + "<output name=itemrate#               desc='The unit rate charged for this item.'/>"
                           + "<output name=itemtaxcode#            desc='Sales tax information for this item (taxable or non-taxable).'/>"
                           + "<output name=itemtaxcodeid#          desc='Sales tax information for this item (taxable or non-taxable).'/>"
                           + "<output name=itemamount#             desc='Total amount for this item.'/>"
                           + "<output name=itemmarkuprate#         desc='Item markup rate, to be applied over the base purchase cost.'/>"
                           + "<output name=itemmarkupratepercent#  desc='Item markup rate, to be applied over the base purchase cost.'/>"
                           + "<output name=itemother1#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>"
                           + "<output name=itemother2#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>"
                           + "<output name=iteminventorysiteid#    desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"
                           + "<output name=iteminventorysitename#  desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"
                           + itemCustomFieldParams
                           + "<output name=transactionid#                   desc='ID of a linked transaction.'/>"
                           + "<output name=transactiontype#                 desc='Type of a linked transaction.'/>"
                           + "<output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/>"
                           + "<output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>"
                           + "<output name=transactionamount#               desc='Amount of a linked transaction.'/>"
                           + "<output name=transactiondate#                 desc='Date of a linked transaction.'/>"
                           + "<output name=template                 desc='Template used by this transaction.'/>"
                           + "<output name=templateid               desc='Template used by this transaction.'/>"
                           + "<output name=isactive                 desc='Whether or not the estimate is active.'/>"
                           + "<output name=istobeemailed            desc='Whether or not this email is to be emailed.'/>"
                           + "<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>"
                           + "<output name=ponumber                 desc='The purchase order number.'/>"
                           + "<output name=terms                    desc='A reference to terms of payment, predefined within QuickBooks.'/>"
                           + "<output name=termsid                  desc='A reference to terms of payment, predefined within QuickBooks.'/>"
                           + "<output name=duedate                  desc='Date when credit is due.'/>"
                           + "<output name=customersalestaxname     desc='Name of the sales tax associated with the customer.'/>"
                           + "<output name=customersalestaxid       desc='Id of the sales tax associated with the customer.'/>"
                           + "<output name=timecreated              desc='The time the estimate was created.'/>"
                           + "<output name=timemodified             desc='The time the estimate was modified.'/>"
                           + "<output name=txnnumber                desc='The transaction number.'/>"
                           + "<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" + customFieldOutputParams;

    /**
     * Built on every call rather than once, because two entries depend on getValueMode():
     * itemlineid# and item_behavior# are listed only when the mode is 1. That is the same mode in
     * which fillLineItems demands an item_behavior on every row and finds existing lines by their
     * line id.
     */
    protected String inputFields() {
        // Values for date and duedate are later passed through formatDate in
        // fillTransactionFields. The address entries come from buildInputAddressXml for the
        // billing and shipping prefixes.
        return "<input name=ponumber             desc='The Purchase Order number.'/>"
               + "<input name=terms                     desc='Terms of payment, predefined within QuickBooks (in Terms List).'/>"
               + "<input name=termsid                   desc='Terms of payment, predefined within QuickBooks (in Terms List).'/>"
               + "<input name=duedate                   desc='Date when credit is due (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>"
               + "<input name=date                      desc='Transaction date (in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy, or MM/dd/yyyy format).'/>"
               + buildInputAddressXml("billing", "Estimate", "billing ") + buildInputAddressXml("shipping", "Estimate", "shipping ")
               + "<input name=memo                      desc='Memo regarding this transaction.'/>"
               + "<input name=fob                       desc='Freight on board.'/>"
               + "<input name=other                     desc='Other field for any extra data on the estimate.'/>"
               + "<input name=isactive                  desc='Boolean indicating whether this object is currently enabled for use by QuickBooks.' />"
               + "<input name=istobeemailed             desc='Whether or not this email is to be emailed.'/>"
               + "<input name=istaxincluded             desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>"
               + "<input name=taxitem                   desc='The agency or group sales tax is paid to.'/>"
               + "<input name=taxitemid                 desc='The agency or group sales tax is paid to.'/>"
               + "<input name=message                   desc='Message to vendor/customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>"
               + "<input name=messageid                 desc='Message to vendor/customer to appear in the invoice/salesreceipt/creditmemo. This must exist in QuickBooks (in Customer Message list).'/>"
               + "<input name=salesrep                  desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>"
               + "<input name=salesrepid                desc='Reference to (initials of) sales rep. This must exist in QuickBooks (in Sales Rep List).'/>"
               + "<input name=class                     desc='A reference to the class of transaction.'/>"
               + "<input name=classid                   desc='A reference to the class of transaction.'/>"
               + "<input name=template                  desc='Template used by this transaction.'/>"
               + "<input name=templateid                desc='Template used by this transaction.'/>"
               + "<input name=includelinkedtxns         desc='Indicates whether to include linked transactions in the response.' />"
               + "<input name=itemname#                 desc='Item name. Item must exist in QuickBooks (in Item list).'/>"
               + "<input name=itemid#                   desc='Item name. Item must exist in QuickBooks (in Item list).'/>"
               + "<input name=itemunitofmeasure#        desc='Unit of measure describing the Quantity. Requires QuickBooks 2008 or higher.'/>"
               + "<input name=itemratepercent#          desc='A markup or discount percentage. If RatePercent is specified instead of Rate, then this line item represents a percentage markup or discount, to be applied to the previous Item or Item group.'/>"
               + "<input name=itemclass#                desc='Reference to the class of the item.'/>"
               + "<input name=itemclassid#              desc='Reference to the class of the item.'/>"
               + "<input name=itemservicedate#          desc='For Items that represent a service, ServiceDate refers to the date of service.'/>"
               + "<input name=itemoverrideaccount#      desc='An account which will override the default account for the line item.'/>"
               + "<input name=itemoverrideaccountid#    desc='An account which will override the default account for the line item.'/>"
               + "<input name=itemgroup#                desc='Item group name. Reference to a group of line items this item is part of. This must exist in QuickBooks.'/>"
               + "<input name=itemgroupid#              desc='Item group name. Reference to a group of line items this item is part of. This must exist in QuickBooks.'/>"
               + "<input name=itemdescription#          desc='A description of the item.'/>"
               + "<input name=itemrate#                 desc='The unit rate charged for this item. Enter in the form of dollars and cents (i.e. 1.00).'/>"
               + "<input name=itemother1#               desc='Standard QuickBooks Custom Field available for transaction line items. Requires QBXML Version 6.0 or higher.'/>"
               + "<input name=itemother2#               desc='Standard QuickBooks Custom Field available for transaction line items. Requires QBXML Version 6.0 or higher.'/>"
               + "<input name=iteminventorysiteid#      desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"
               + "<input name=iteminventorysitename#    desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"
               + "<input name=itemamount#               desc='Item amount. Enter in the form of dollars and cents (i.e. 1.00).'/>"
               + "<input name=itemtaxcode#              desc='Item tax code name (TAX or NON or any other custom tax code the user has defined in QuickBooks).'/>"
               + "<input name=itemtaxcodeid#            desc='Item tax code name (TAX or NON or any other custom tax code the user has defined in QuickBooks).'/>"
               + "<input name=itemquantity#             desc='The quantity of the Item or ItemGroup specified in this line.'/>"
               + (getValueMode() == 1 ? "<input name=itemlineid#                       desc='The line id of the item. This lineId used to update this item.' />" : "")
               + (getValueMode() == 1 ? "<input name=item_behavior#  desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "")
               + "<input name=itemmarkuprate#           desc='Item markup rate, to be applied over the base purchase cost.'/>"
               + "<input name=itemmarkupratepercent#    desc='Item markup rate, to be applied over the base purchase cost.'/>";
    }

    /**
     * Copies header-level parameters onto txn. A parameter is applied only when present, so an
     * absent name leaves whatever txn already holds, which matters when txn was loaded for
     * editing. Fields without a dedicated setter are written through txn.config as "Key=value"
     * text.
     */
    protected void fillTransactionFields(RequestParams cgi, Estimate txn)
    throws QbException {
        // The catch below turns every exception raised while setting these fields into a
        // ValidationException that carries the original exception. This includes failures from
        // formatDate or from a setter.
        try {
            // Most fields are guarded by a null check rather than an emptiness check, so a
            // parameter sent as an empty string is still applied to txn.
            if (cgi.getParam("referencenumber") != null)
                txn.setRefNumber(cgi.getParam("referencenumber"));
            // includelinkedtxns and isactive use StringUtil.isEmpty instead, so an empty value is
            // ignored for these two. The linked-transaction switch is forwarded verbatim as a
            // config string.
            if (!StringUtil.isEmpty(cgi.getParam("includelinkedtxns"))) {
                txn.config("IncludeLinkedTxns=" + cgi.getParam("includelinkedtxns"));
            }
            // Both dates go through formatDate before reaching txn. Anything formatDate throws
            // surfaces as the ValidationException built in the catch below.
            if (cgi.getParam("date") != null)
                txn.setTxnDate(formatDate(cgi
                                 .getParam("date")));
            if (cgi.getParam("duedate") != null) {
                txn.setDueDate(formatDate(cgi
                                 .getParam("duedate")));
            }
            if (cgi.getParam("terms") != null)
                txn.setTermsName(cgi.getParam("terms"));
            if (cgi.getParam("termsid") != null)
                txn.setTermsId(cgi.getParam("termsid"));
            if (cgi.getParam("memo") != null)
                txn.setMemo(cgi.getParam("memo"));
            if (cgi.getParam("taxitem") != null)
                txn.setTaxItemName(cgi.getParam("taxitem"));
            if (cgi.getParam("taxitemid") != null)
                txn.setTaxItemId(cgi.getParam("taxitemid"));
            // BoolParser.parse converts the text into the boolean that setIsActive takes.
            if (!StringUtil.isEmpty(cgi.getParam("isactive")))
                txn.setIsActive(BoolParser.parse(cgi.getParam("isactive")));
            if (cgi.getParam("ponumber") != null)
                txn.setPONumber(cgi.getParam("ponumber"));
            // fob, other, class, template and exchange rate are set by config key. For example,
            // fob "Origin" becomes config("FOB=Origin").
            if (cgi.getParam("fob") != null)
                txn.config("FOB=" + cgi.getParam("fob"));
            if (cgi.getParam("other") != null)
                txn.config("Other=" + cgi.getParam("other"));
            if (cgi.getParam("message") != null)
                txn.setMessageName(cgi.getParam("message"));
            if (cgi.getParam("messageid") != null)
                txn.setMessageId(cgi.getParam("messageid"));
            if (cgi.getParam("salesrep") != null)
                txn.setSalesRepName(cgi.getParam("salesrep"));
            if (cgi.getParam("salesrepid") != null)
                txn.setSalesRepId(cgi.getParam("salesrepid"));
            if (cgi.getParam("class") != null)
                txn.config("ClassName=" + cgi.getParam("class"));
            if (cgi.getParam("classid") != null)
                txn.config("ClassId=" + cgi.getParam("classid"));
            if (cgi.getParam("template") != null)
                txn.config("TemplateName=" + cgi.getParam("template"));
            if (cgi.getParam("templateid") != null)
                txn.config("TemplateId=" + cgi.getParam("templateid"));
            if (cgi.getParam("exchangerate") != null)
                txn.config("ExchangeRate=" + cgi.getParam("exchangerate"));
            // Both flags are converted with StringUtil.toBoolean, with false as the fallback
            // argument. The resulting boolean is concatenated into the config text, e.g.
            // "IsTaxIncluded=true".
            if (cgi.getParam("istaxincluded") != null) {
                txn.config("IsTaxIncluded=" +
                      StringUtil.toBoolean(cgi.getParam("istaxincluded"), false));
            }
            if (cgi.getParam("istobeemailed") != null) {
                txn.config("IsToBeEmailed=" +
                      StringUtil.toBoolean(cgi.getParam("istobeemailed"), false));
            }
        }
        catch (Exception e) {
            // The original exception is passed to the ValidationException constructor.
            throw new ValidationException(e);
        }
    }

    /**
     * Builds the estimate's line list from indexed item parameters. In mode 0 the list is cleared
     * and rebuilt with one line per input index. In mode 1 each input row carries an item_behavior
     * of ADD, UPDATE or DELETE and is applied to existing lines, which are matched by itemlineid;
     * group lines are collected as LineItemGroup objects and written back after the loop. Mode 1
     * can also drop lines the request did not mention, and it refuses to finish with no lines.
     */
    protected void fillLineItems(RequestParams cgi, Estimate txn)
    throws QbException {
        // Snapshot of the line ids present before any change in mode 1, used by the
        // deleteabsentlines step after edits have shifted positions. It stays null in other modes,
        // where it is not read.
        String[] originalTxnIds = null;

        // One LineItemGroup per existing group line. The list is filled before the row loop,
        // passed to applyLineItem for each row, and written back as aggregates after the loop.
        Vector lineGroups = new Vector();
        // Number of input rows to process. It is set differently per mode below; in any other mode
        // it stays 0 and the loop does nothing.
        int size = 0;

        // In mode 1 the transaction already holds lines, so their ids are recorded and their group
        // lines are wrapped before any edit.
        if (getValueMode() == 1) {
            originalTxnIds = new String[txn.getItemCount()];
            for (int i = 0; i < txn.getItemCount(); i++) {
                originalTxnIds[i] = txn.getItemLineId(i);
                // A line counts as a group when its group id is non-empty. Its wrapper gets group
                // type 2, the transaction's QBXML version and that line's aggregate.
                if (!StringUtil.isEmpty(txn.getItemGroupId(i))) {
                    LineItemGroup lineGroup = new LineItemGroup();
                    lineGroup.setGroupType(2);
                    lineGroup.setQBXMLVersion(txn.getQBXMLVersion());
                    lineGroup.setAggregate(txn.getItemAggregate(i));
                    lineGroups.add(lineGroup);
                }
            }
            // In mode 1 the row count comes from cgi.getCount("item_behavior"). Item fields at
            // indices past that count are not visited.
            size = cgi.getCount("item_behavior");
        } else if (getValueMode() == 0) {
            // In mode 0 the row count is taken from the row metadata instead: each input whose
            // name matches item* is checked and the largest index count wins. For example,
            // itemname with 3 entries and itemquantity with 2 give size 3.
            MetadataRow rowMapping = (MetadataRow) cgi.getRowMetadata();
            String[] itemFields = rowMapping.findNames("item*");

            // the number of line items is the largest count among the item* inputs
            size = 0;
            for (int i = 0; i < itemFields.length; i++)
                if (rowMapping.getIndexCount(itemFields[i]) > size) {
                    size = rowMapping.getIndexCount(itemFields[i]);
                }
            // Existing lines are discarded, so the addItem call for row j creates the line at
            // index j.
            txn.resetItems();
        }
        // Every itemlineid seen in the input, without duplicates. The group write-back below uses
        // it to decide which existing groups the request mentioned.
        Vector existingLineItemId = new Vector();
        // Comma-terminated list of line ids taken from non-ADD rows and from group lines written
        // back, e.g. "12-A,15-B,". The deleteabsentlines step removes original lines whose ids are
        // not in it.
        String warnings = "";

        for (int j = 0; j < size; j++) {
            String lineid = cgi.getIndexedParam("itemlineid", j);
            String unitofmeasure = cgi.getIndexedParam("itemunitofmeasure", j);
            String itemclass = cgi
                               .getIndexedParam("itemclass", j);
            String itemclassid = cgi.getIndexedParam("itemclassid", j);
            String servicedate = cgi.getIndexedParam("itemservicedate", j);
            String overrideaccount = cgi.getIndexedParam("itemoverrideaccount", j);
            String overrideaccountid = cgi
                                       .getIndexedParam("itemoverrideaccountid", j);
            String ratepercent = cgi
                                 .getIndexedParam("itemratepercent", j);
            String itemname = cgi.getIndexedParam("itemname", j);
            String itemid = cgi.getIndexedParam("itemid", j);
            String itemgroup = cgi
                               .getIndexedParam("itemgroup", j);
            String itemgroupid = cgi.getIndexedParam("itemgroupid", j);
            String description = cgi
                                 .getIndexedParam("itemdescription", j);
            String quantity = cgi.getIndexedParam("itemquantity", j);
            String rate = cgi.getIndexedParam("itemrate", j);
            // A trailing percent sign is stripped from the rate, so "10%" becomes "10".
            if ((!StringUtil.isEmpty(rate)) && (rate.endsWith("%"))) {
                rate = rate.substring(0, rate.length() - 1);
            }

            String taxcode = cgi.getIndexedParam("itemtaxcode", j);
            String taxcodeid = cgi.getIndexedParam("itemtaxcodeid", j);
            String amount = cgi.getIndexedParam("itemamount", j);
            String markuprate = cgi.getIndexedParam("itemmarkuprate", j);
            String markupratepercent = cgi
                                       .getIndexedParam("itemmarkupratepercent", j);
            String itemother1 = cgi.getIndexedParam("itemother1", j);
            String itemother2 = cgi.getIndexedParam("itemother2", j);
            String invSiteId = cgi.getIndexedParam("iteminventorysiteid", j);
            String invSiteName = cgi
                                 .getIndexedParam("iteminventorysitename", j);

            // In mode 0 behavior may be null. It is only dereferenced in mode-1 branches, where
            // the check below has already rejected an empty value.
            String behavior = cgi.getIndexedParam("item_behavior", j);
            // Vector.contains compares with equals and accepts null, so rows without a line id add
            // a single null entry between them.
            if (!existingLineItemId.contains(lineid)) {
                existingLineItemId.add(lineid);
            }
            // idx is the position on txn that this row writes to. It starts as the input index,
            // which is right for mode 0; mode 1 replaces it with the matched line's position or
            // the newly appended one.
            int idx = j;
            if (getValueMode() == 1) {
                // Mode 1 needs a behavior on every row. The first row without one fails the
                // request, even though earlier rows have already changed txn.
                if (StringUtil.isEmpty(behavior)) {
                    throw new ValidationException(
                        "The item_behavior must be specified for Update items.");
                }

                // lines belonging to an item group are handled by the group
                if ((!StringUtil.isEmpty(itemgroup) || !StringUtil.isEmpty(itemgroupid) || !StringUtil.isEmpty(lineid))
                        && applyLineItem(
                            lineGroups, 2, cgi,
                            j)) {
                    // When applyLineItem returns true for a row naming a group, group id or line
                    // id, that row is taken over by lineGroups. None of the single-line handling
                    // below runs for it, including the warnings entry.
                    continue;
                }

                // behavior is upper-cased before comparing, so "add", "Add" and "ADD" are
                // equivalent. A value that is none of ADD, DELETE or UPDATE still finds its line
                // and has its given fields applied, but without the UPDATE fill-in or the amount
                // recompute.
                if (!behavior.toUpperCase().equals("ADD")) {
                    if (StringUtil.isEmpty(lineid))
                        throw new ValidationException(
                            "The itemlineid must be specified for update or delete line items.");
                    else {
                        // The id is recorded before its existence is checked; if the lookup below
                        // fails, the exception ends the request anyway.
                        warnings = warnings + lineid + ",";
                    }

                    boolean isExisting = false;

                    // The line is found by a linear search on line id rather than by stored index.
                    // Lines removed by earlier DELETE rows shift later positions, and matching by
                    // id keeps later rows on the right line.
                    for (int i = 0; i < txn.getItemCount(); i++) {
                        if (lineid.equals(txn.getItemLineId(i))) {
                            isExisting = true;
                            idx = i;
                            break;
                        }
                    }

                    if (!isExisting) {
                        throw new ValidationException("The line item of lineid " +
                                                      lineid +
                                                      " can not be found.");
                    }

                } else {
                    // A new line carries "-1" as its line id, which setItemLineId below stores.
                    // idx is read before addItem, so with 3 existing lines it is 3, one past the
                    // old last index.
                    lineid = "-1";
                    idx = txn.getItemCount();
                    txn.addItem();
                }

                // DELETE removes the matched line and skips all field handling. Later lines move
                // down by one, which the id-based lookup above tolerates.
                if (behavior.toUpperCase().equals("DELETE")) {
                    txn.removeItem(idx);
                    continue;
                } else {
                    if (behavior.toUpperCase().equals("UPDATE")) {
                        // Only null values are filled in, not empty strings. An UPDATE row that
                        // omits the group or item reference inherits the stored one, so the
                        // group-or-item choice below matches the existing line.
                        if (itemgroup == null) {
                            itemgroup = txn.getItemGroupName(idx);
                        }
                        if (itemgroupid == null) {
                            itemgroupid = txn.getItemGroupId(idx);
                        }
                        if (itemname == null) {
                            itemname = txn.getItemName(idx);
                        }
                        if (itemid == null) {
                            itemid = txn.getItemId(idx);
                        }
                    }

                    // For ADD rows this stores "-1"; for other rows it writes back the id that was
                    // just matched.
                    txn.setItemLineId(idx, lineid);
                }
            } else if (getValueMode() == 0) {
                // Mode 0 appends one line per row after resetItems, so idx, still equal to j,
                // addresses it.
                txn.addItem();
            }

            // 0 selects single-item fields and 1 selects group fields. A group name or id wins
            // even when an item name or id is also given.
            int chosenItemMode = 0;

            if ((!StringUtil.isEmpty(itemgroup)) ||
                    (!StringUtil.isEmpty(itemgroupid)))
                chosenItemMode = 1;
            else if ((StringUtil.isEmpty(itemname)) &&
                     (StringUtil.isEmpty(itemid))) {
                chosenItemMode = 0;
            }
            // Quantity and unit of measure are applied to both group and item lines. An empty
            // value leaves the line's current value.
            if (!StringUtil.isEmpty(quantity)) {
                txn.setItemQuantity(idx, quantity);
            }
            if (hasValue(unitofmeasure))
                txn.setItemUnitOfMeasure(idx, unitofmeasure);
            // A group line receives only its group reference here. Description, rates, tax codes
            // and the other per-item fields are not applied to it.
            if (chosenItemMode == 1) {
                if (!StringUtil.isEmpty(itemgroup)) {
                    txn.setItemGroupName(idx, itemgroup);
                }
                if (!StringUtil.isEmpty(itemgroupid)) {
                    txn.setItemGroupId(idx, itemgroupid);
                }
            } else {
                // Some optional fields are guarded by hasValue and others by StringUtil.isEmpty.
                // In both cases a field whose guard fails leaves the line unchanged.
                if (!StringUtil.isEmpty(itemname)) {
                    txn.setItemName(idx, itemname);
                }
                if (!StringUtil.isEmpty(itemid)) {
                    txn.setItemId(idx, itemid);
                }

                if (hasValue(description))
                    txn.setItemDescription(idx, description);
                if (hasValue(itemclass))
                    txn.setItemClassName(idx, itemclass);
                if (hasValue(itemclassid))
                    txn.setItemClassId(idx, itemclassid);
                if (hasValue(servicedate))
                    txn.setItemServiceDate(idx, formatDate(servicedate));
                if (hasValue(overrideaccount))
                    txn.setItemOverrideAccountName(idx, overrideaccount);
                if (hasValue(overrideaccountid))
                    txn.setItemOverrideAccountId(idx, overrideaccountid);
                if (!StringUtil.isEmpty(amount))
                    txn.setItemAmount(idx, amount);
                if (hasValue(taxcode))
                    txn.setItemTaxCodeName(idx, taxcode);
                if (hasValue(taxcodeid))
                    txn.setItemTaxCodeId(idx, taxcodeid);
                if (hasValue(itemother1))
                    txn.setItemOther1(idx, itemother1);
                if (hasValue(itemother2))
                    txn.setItemOther2(idx, itemother2);
                // The inventory site has no setter and is written under an indexed config key. For
                // example, idx 2 and id "S1" give "LineItems[2].InventorySiteId=S1".
                if (hasValue(invSiteId)) {
                    txn.config("LineItems[" + idx +
                          "].InventorySiteId=" + invSiteId);
                }
                if (hasValue(invSiteName)) {
                    txn.config("LineItems[" + idx +
                          "].InventorySiteName=" +
                          invSiteName);
                }

                // Only one of rate or ratepercent is applied: a non-empty rate wins and
                // ratepercent is then ignored.
                if (!StringUtil.isEmpty(rate)) {
                    txn.setItemRate(idx, rate);
                } else if (!StringUtil.isEmpty(ratepercent)) {
                    txn.setItemRatePercent(idx, ratepercent);
                }

                // Markup follows the same precedence: the plain markup rate wins over the
                // percentage.
                if (!StringUtil.isEmpty(markuprate)) {
                    txn.setItemMarkupRate(idx, markuprate);
                } else if (!StringUtil.isEmpty(markupratepercent)) {
                    txn.setItemMarkupRatePercent(idx, markupratepercent);
                }
            }
            // recompute the amount of an updated line when none was given
            if ((getValueMode() == 1) &&
                    (behavior.toUpperCase().equals("UPDATE")) &&
                    (StringUtil.isEmpty(amount))) {
                double itemrate = 0.0D;
                double itemquantity = 0.0D;

                // Rate and quantity are read back from txn rather than from the input, so values
                // kept from the existing line count as well. For example, a stored rate "2.50" and
                // a new quantity "4" give 10.0, which is passed through formatAmount.
                itemrate = parseAmount(txn.getItemRate(idx));
                itemquantity = parseAmount(txn.getItemQuantity(idx));

                // The amount is written only when both parsed values are non-negative; otherwise
                // the line keeps its previous amount.
                if ((itemrate >= 0.0D) && (itemquantity >= 0.0D)) {
                    double itemamount = itemrate * itemquantity;
                    txn.setItemAmount(idx, formatAmount(itemamount));
                }
            }
        }
        // After all rows, mode 1 writes the groups back, optionally removes unmentioned lines, and
        // checks that at least one line remains.
        if (getValueMode() == 1) {
            // write the updated item groups back into the transaction
            for (int j = 0; j < lineGroups.size(); j++) {
                // ii is the line count before this group is handled. It serves as the slot for an
                // appended group line and as the search bound for an existing one.
                int ii = txn.getItemCount();
                LineItemGroup aGroup = (LineItemGroup)lineGroups.get(j);
                String lineid = aGroup.getLineId();
                // A group reporting line id "-1" is appended as a new line carrying its aggregate.
                // Any other group is written back only when some input row named its line id;
                // groups that no row mentioned keep their stored aggregate.
                if (lineid.equals("-1")) {
                    txn.addItem();
                    txn.setItemAggregate(ii, aGroup.getAggregate());
                } else if (existingLineItemId.contains(lineid)) {
                    // A rewritten group line's id joins the warnings list, so the
                    // deleteabsentlines step keeps that line.
                    warnings = warnings + lineid + ",";
                    for (int i = 0; i < ii; i++) {
                        if (lineid.equals(txn.getItemLineId(i))) {
                            txn.setItemAggregate(i, aGroup.getAggregate());

                            break;
                        }
                    }

                }

            }

            // deleteabsentlines is matched as a substring after lower-casing, so any value
            // containing "estimatelineitems", in any letter case, turns removal on.
            if ((getValueMode() == 1) &&
                    (!StringUtil.isEmpty(cgi.getParam("deleteabsentlines"))) &&
                    (cgi.getParam("deleteabsentlines")
                     .toLowerCase()
                     .contains("estimatelineitems"))) {
                for (int i = 0; i < originalTxnIds.length; i++) {
                    String tid = originalTxnIds[i];
                    // Both sides are wrapped in commas so that ids match whole. For example,
                    // warnings "12-A,15-B," becomes ",12-A,15-B,", and tid "2-A" searches for
                    // ",2-A,", which is absent, so "2-A" is not mistaken for part of "12-A".
                    if (("," + warnings).indexOf("," + tid + ",") == -1) {
                        // The line is looked up again by id because removals earlier in this loop
                        // shift positions.
                        for (int ii = 0; ii < txn.getItemCount(); ii++) {
                            if (tid.equals(txn.getItemLineId(ii))) {
                                txn.removeItem(ii);
                                break;
                            }
                        }
                    }
                }
            }
            // This runs after all deletes and removals, so a request whose combined effect empties
            // the transaction fails even if each row was valid on its own.
            if (txn.getItemCount() == 0) {
                throw new ValidationException(
                    "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
            }
        }
    }

    /**
     * Applies indexed customfield_name/customfield_value pairs to txn. syncCustomFields runs with
     * the transaction id before any value is set, whenever at least one name was supplied. It runs
     * again afterwards only if a value was actually set, and rows with an empty name are skipped.
     */
    protected void fillCustomFields(RequestParams cgi, Estimate txn)
    throws QbException {
        int customFieldCount = cgi.getCount("customfield_name");
        boolean customFieldChange = false;
        if (customFieldCount > 0) {
            txn.syncCustomFields(txn.getTxnId());
        }
        for (int cfi = 0; cfi < customFieldCount; cfi++) {
            String cfName = cgi.getIndexedParam("customfield_name", cfi);
            if (!StringUtil.isEmpty(cfName)) {
                String cfValue = cgi.getIndexedParam("customfield_value", cfi);
                // A name without a matching value sets the field to the empty string instead of
                // being skipped.
                if (cfValue == null) {
                    cfValue = "";
                }
                txn.setCustomField(cfName, cfValue);
                customFieldChange = true;
            }
        }
        if (customFieldChange)
            txn.syncCustomFields(txn.getTxnId());
    }

    /**
     * Entry point for a single estimate, using an empty prefix for the rows@next output.
     */
    protected void buildResponse(RequestParams cgi, Estimate txn)
    throws QbException {
        buildResponseWithPrefix(cgi, txn, "");
    }

    /**
     * outputitem selects the output shape. "lineitem" pushes one row per line, and per group
     * member, each repeating the header. "linkedtxn" does the same for each linked transaction.
     * Any other value, including none, produces a single row holding the header plus every indexed
     * line and link output. The comparisons are exact and case-sensitive.
     */
    protected void buildResponseWithPrefix(RequestParams cgi, Estimate txn, String prefix)
    throws QbException {
        // The raw response is logged first, when a logfile parameter is present.
        logResponse(cgi, txn);

        String output_item = cgi.getParam("outputitem");

        if ((!StringUtil.isEmpty(output_item)) && (output_item.equals("lineitem"))) {
            appendLineItems(cgi, txn, true, prefix);
        } else if ((!StringUtil.isEmpty(output_item)) && (output_item.equals("linkedtxn"))) {
            appendLinkedTransactions(cgi, txn, true, prefix);
        } else {
            outputTransactionHeader(cgi, txn);

            appendLineItems(cgi, txn, false, prefix);

            appendLinkedTransactions(cgi, txn, false, prefix);

            // rows@next carries the prefix, and pushRow emits the single row. In the two flat
            // shapes these calls happen inside the append methods instead.
            cgi.setOutput("rows@next", prefix);
            cgi.pushRow();
        }
    }

    /**
     * Writes the transaction header onto the current output row; flat output calls it once per
     * pushed row, so every row repeats these fields. Values without a getter are read by calling
     * txn.config with a bare key, whose return value is then output.
     */
    private void outputTransactionHeader(RequestParams cgi, Estimate txn) throws QbException {
        cgi.setOutput("id", txn.getTxnId());
        cgi.setOutput("referencenumber", txn.getRefNumber());
        cgi.setOutput("customername", txn.getCustomerName());
        cgi.setOutput("customerid", txn.getCustomerId());

        // Dates, and the created and modified times below, are written only when non-empty.
        if (!StringUtil.isEmpty(txn.getTxnDate())) {
            cgi.setOutput("date", txn.getTxnDate());
        }
        if (!StringUtil.isEmpty(txn.getDueDate())) {
            cgi.setOutput("duedate", txn.getDueDate());
        }
        cgi.setOutput("ponumber", txn.getPONumber());
        cgi.setOutput("terms", txn.getTermsName());
        cgi.setOutput("termsid", txn.getTermsId());
        cgi.setOutput("memo", txn.getMemo());

        // isActive() returns a boolean, which concatenation with "" turns into "true" or "false".
        cgi.setOutput("isactive", txn.isActive() + "");

        cgi.setOutput("istaxincluded", txn.config("IsTaxIncluded"));

        cgi.setOutput("message", txn.getMessageName());
        cgi.setOutput("messageid", txn.getMessageId());
        cgi.setOutput("salesrep", txn.getSalesRepName());
        cgi.setOutput("salesrepid", txn.getSalesRepId());
        cgi.setOutput("class", txn.config("ClassName"));
        cgi.setOutput("classid", txn.config("ClassId"));
        cgi.setOutput("template", txn.config("TemplateName"));
        cgi.setOutput("templateid", txn.config("TemplateId"));

        cgi.setOutput("totalamount", txn.getTotalAmount());

        // The billing address comes from a getter and the shipping address from a config key. Each
        // is passed to parseAddressFields with its own prefix.
        parseAddressFields(cgi, "billing", txn.getBillingAddress());
        parseAddressFields(cgi, "shipping",
                           txn.config("ShippingAddress"));

        cgi.setOutput("subtotal", txn.getSubtotal());
        cgi.setOutput("fob", txn.config("FOB"));
        cgi.setOutput("other", txn.config("Other"));
        cgi.setOutput("tax", txn.getTax());

        cgi.setOutput("taxitem", txn.getTaxItemName());
        cgi.setOutput("taxitemid", txn.getTaxItemId());
        cgi.setOutput("taxpercent", txn.config("SalesTaxPercentage"));

        cgi.setOutput("exchangerate", txn.config("ExchangeRate"));

        if (!StringUtil.isEmpty(
                    txn.config("TimeCreated"))) {
            cgi.setOutput("timecreated",
                  txn.config("TimeCreated"));
        }
        if (!StringUtil.isEmpty(
                    txn.config("TimeModified"))) {
            cgi.setOutput("timemodified",
                  txn.config("TimeModified"));
        }
        cgi.setOutput("txnnumber", txn.config("TransactionNumber"));
        cgi.setOutput("customersalestaxname", txn.config("CustomerSalesTaxName"));
        cgi.setOutput("customersalestaxid", txn.config("CustomerSalesTaxId"));

        // IsToBeEmailed is read straight from the response aggregate
        NameValueList callbackPairs = new NameValueList();
        // IsToBeEmailed has no getter here, so the response aggregate is parsed into a
        // NameValueList and the value is looked up by element name. EnforceMaxLength=False is
        // configured before parsing.
        callbackPairs.config("EnforceMaxLength=False");
        callbackPairs.parse(txn.getResponseAggregate());

        cgi.setOutput("istobeemailed", callbackPairs.getValue("IsToBeEmailed"));

        cgi.setOutput("editsequence",
              txn.config("EditSequence"));
        // Both counts are output as decimal strings, produced by concatenating with "".
        int trxnCount = txn.getLinkedTxnCount();
        cgi.setOutput("transactioncount", trxnCount + "");
        int itemCount = txn.getItemCount();
        cgi.setOutput("itemcount", itemCount + "");

        // Custom fields are read from the same response aggregate by readCustomFields.
        readCustomFields(cgi, txn.getResponseAggregate());
    }

    /**
     * Writes one set of indexed transaction* outputs per linked transaction. With isFlatFile true,
     * the header is repeated and a row is pushed per link, so each link becomes its own row.
     * Otherwise all links are written into the current row, which the caller pushes.
     */
    private void appendLinkedTransactions(RequestParams cgi, Estimate txn, boolean isFlatFile, String prefix) throws QbException {
        for (int i = 0; i < txn.getLinkedTxnCount(); i++) {
            cgi.setOutput("transactionid#", txn.getLinkedTxnId(i));
            // The date is written only when non-empty, as in the header.
            if (!StringUtil.isEmpty(txn.getLinkedTxnDate(i)))
                cgi.setOutput("transactiondate#", txn.getLinkedTxnDate(i));
            cgi.setOutput("transactionlinktype#", txn.getLinkedTxnLinkType(i));
            // Concatenation with "" turns the reference number, type and amount into strings
            // whatever their return types.
            cgi.setOutput("transactionreferencenumber#", txn.getLinkedTxnRefNumber(i) + "");
            cgi.setOutput("transactiontype#", txn.getLinkedTxnType(i) + "");
            cgi.setOutput("transactionamount#", txn.getLinkedTxnAmount(i) + "");
            if (isFlatFile) {
                outputTransactionHeader(cgi, txn);
                cgi.setOutput("rows@next", prefix);
                cgi.pushRow();
            }
        }
    }

    /**
     * Writes indexed item* outputs for every line. A line with a non-empty group name is expanded:
     * first the group's own entry, with the group total as its amount, then one entry per member
     * item, read from a LineItemGroup built on the line's aggregate. With isFlatFile true, each
     * entry becomes a pushed row carrying the header.
     */
    private void appendLineItems(RequestParams cgi, Estimate txn, boolean isFlatFile, String prefix) throws QbException {
        for (int i = 0; i < txn.getItemCount(); i++) {
            cgi.setOutput("itemid#", txn.getItemId(i));
            cgi.setOutput("itemlineid#", txn.getItemLineId(i));
            cgi.setOutput("itemname#", txn.getItemName(i));
            cgi.setOutput("itemgroup#", txn.getItemGroupName(i));
            cgi.setOutput("itemgroupid#", txn.getItemGroupId(i));
            cgi.setOutput("itemunitofmeasure#", txn.getItemUnitOfMeasure(i));
            cgi.setOutput("itemratepercent#", txn.getItemRatePercent(i));
            cgi.setOutput("itemclass#", txn.getItemClassName(i));
            cgi.setOutput("itemclassid#", txn.getItemClassId(i));
            cgi.setOutput("itemservicedate#", txn.getItemServiceDate(i));
            cgi.setOutput("itemoverrideaccount#", txn.getItemOverrideAccountName(i));
            cgi.setOutput("itemoverrideaccountid#", txn.getItemOverrideAccountId(i));
            cgi.setOutput("itemdescription#", txn.getItemDescription(i));
            cgi.setOutput("itemquantity#", txn.getItemQuantity(i));

            // A trailing '%' is stripped from the rate for output, as on input, so "15%" is
            // written as "15".
            String jobrate = txn.getItemRate(i);
            if ((!StringUtil.isEmpty(jobrate)) && (jobrate.endsWith("%")))
                jobrate = jobrate.substring(0, jobrate.length() - 1);
            cgi.setOutput("itemrate#", jobrate);

            cgi.setOutput("itemtaxcode#", txn.getItemTaxCodeName(i));
            cgi.setOutput("itemtaxcodeid#", txn.getItemTaxCodeId(i));
            cgi.setOutput("itemother1#", txn.getItemOther1(i));
            cgi.setOutput("itemother2#", txn.getItemOther2(i));
            cgi.setOutput("itemmarkuprate#", txn.getItemMarkupRate(i));
            cgi.setOutput("itemmarkupratepercent#", txn.getItemMarkupRatePercent(i));
            cgi
            .setOutput("iteminventorysiteid#", txn
               .config("LineItems[" + i +
                  "].InventorySiteId"));
            cgi.setOutput("iteminventorysitename#", txn.config("LineItems[" + i +
                                                  "].InventorySiteName"));

            // an item group line is followed by one row per item in the group
            if (!StringUtil.isEmpty(txn.getItemGroupName(i))) {
                // The group is built the same way as in fillLineItems: group type 2, the
                // transaction's QBXML version and this line's aggregate.
                LineItemGroup lineGroup = new LineItemGroup();
                lineGroup.setGroupType(2);
                lineGroup.setQBXMLVersion(txn.getQBXMLVersion());
                lineGroup.setAggregate(txn.getItemAggregate(i));
                // The group entry's amount is the group total rather than the line's getItemAmount
                // value.
                cgi.setOutput("itemamount#",
                      lineGroup.getTotalAmount());
                // Custom fields for the group entry are extracted with the extra true argument.
                // Member lines and plain lines use the two-argument form.
                cgi.setOutput("itemcustomfields#",
                      extractDataExtRet(
                          cgi, txn.getItemAggregate(i), true));

                // In flat mode the group's own row is pushed before its members, so a group of
                // three items yields four rows.
                if (isFlatFile) {
                    outputTransactionHeader(cgi, txn);
                    cgi.setOutput("rows@next", prefix);
                    cgi.pushRow();
                }

                // Member entries overwrite the same item* outputs. Their group name and id come
                // from the group, so each member row shows the group it belongs to.
                for (int j = 0; j < lineGroup.getItemCount(); j++) {
                    cgi.setOutput("itemamount#", lineGroup.getItemAmount(j));
                    cgi.setOutput("itemid#", lineGroup.getItemId(j));
                    cgi.setOutput("itemlineid#", lineGroup.getItemLineId(j));
                    cgi.setOutput("itemname#", lineGroup.getItemName(j));
                    cgi.setOutput("itemgroup#", lineGroup.getGroupName());
                    cgi.setOutput("itemgroupid#", lineGroup.getGroupId());
                    cgi.setOutput("itemunitofmeasure#", lineGroup.getItemUnitOfMeasure(j));
                    cgi.setOutput("itemratepercent#", lineGroup.getItemRatePercent(j));
                    cgi.setOutput("itemclass#", lineGroup.getItemClassName(j));
                    cgi.setOutput("itemclassid#", lineGroup.getItemClassId(j));
                    cgi.setOutput("itemservicedate#", lineGroup.getItemServiceDate(j));
                    cgi.setOutput("itemoverrideaccount#", lineGroup.getItemOverrideAccountName(j));
                    cgi.setOutput("itemoverrideaccountid#", lineGroup.getItemOverrideAccountId(j));
                    cgi.setOutput("itemdescription#", lineGroup.getItemDescription(j));
                    cgi.setOutput("itemquantity#", lineGroup.getItemQuantity(j));

                    String jobrate2 = lineGroup.getItemRate(j);
                    if ((!StringUtil.isEmpty(jobrate2)) && (jobrate2.endsWith("%")))
                        jobrate2 = jobrate2.substring(0, jobrate2.length() - 1);
                    cgi.setOutput("itemrate#", jobrate2);

                    cgi.setOutput("itemtaxcode#", lineGroup.getItemTaxCodeName(j));
                    cgi.setOutput("itemtaxcodeid#", lineGroup.getItemTaxCodeId(j));
                    cgi.setOutput("itemother1#", lineGroup.getItemOther1(j));
                    cgi.setOutput("itemother2#", lineGroup.getItemOther2(j));
                    // Markup outputs are set to empty strings for members instead of keeping the
                    // values written for the group entry.
                    cgi.setOutput("itemmarkuprate#", "");
                    cgi.setOutput("itemmarkupratepercent#", "");
                    cgi.setOutput("itemcustomfields#", extractDataExtRet(cgi, lineGroup.getItemAggregate(j)));

                    if (isFlatFile) {
                        outputTransactionHeader(cgi, txn);
                        cgi.setOutput("rows@next", prefix);
                        cgi.pushRow();
                    }
                }
            } else {
                // A plain line takes its custom fields and amount straight from txn.
                cgi.setOutput("itemcustomfields#", extractDataExtRet(cgi, txn.getItemAggregate(i)));

                cgi.setOutput("itemamount#", txn.getItemAmount(i));

                if (isFlatFile) {
                    outputTransactionHeader(cgi, txn);
                    cgi.setOutput("rows@next", prefix);
                    cgi.pushRow();
                }
            }
        }
    }
    /**
     * When a logfile parameter is given, logs the outgoing request XML to that logger at level 2,
     * under an "Update request" or "Add request" heading chosen by getValueMode(). Any other mode
     * logs only the class name, with no XML.
     */
    protected void logRequest(RequestParams cgi, Estimate txn)
    throws QbException {
        String logFile = cgi.getParam("logfile");
        if (!StringUtil.isEmpty(logFile)) {
            String s = "";
            if (getValueMode() == 1)
                s = s + "Update request:\r\n" + txn.getRequestXml() +
                    "\r\n";
            else if (getValueMode() == 0) {
                s = s + "Add request:\r\n" + txn.getRequestXml() + "\r\n";
            } else {
                s = s + StringUtil.getClassName(this) + " request sent:\r\n";
            }
            LogManager.getLogger(logFile).log(2, "\r\n" + s);
        }
    }

    /**
     * When a logfile parameter is given, logs the raw response aggregate at level 2 under a
     * "Response:" heading.
     */
    protected void logResponse(RequestParams cgi, Estimate txn) throws QbException {
        String logFile = cgi.getParam("logfile");
        if (!StringUtil.isEmpty(logFile)) {
            if (StringUtil.isEmpty(cgi.getParam("verbosity"))) {
                String showMsg = "2";
            }
            LogManager.getLogger(logFile).log(2, "\r\nResponse:\r\n" + txn
                                            .getResponseAggregate());
        }
    }

    /**
     * Passes recordtofile to txn as a RecordToFile config value wrapped in double quotes, so
     * out.xml becomes RecordToFile="out.xml". Nothing is set when the parameter is empty or
     * absent.
     */
    @Override
    protected void addRecordToFile(RequestParams cgi, Estimate txn) throws QbException {
        String recordToFile = cgi.getParam("recordtofile");
        if (!StringUtil.isEmpty(recordToFile))
            txn.config("RecordToFile=\"" + recordToFile +
                  "\"");
    }


}
