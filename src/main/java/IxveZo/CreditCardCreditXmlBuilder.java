/*
 * Turns request parameters into a credit card credit transaction on a QbConnectionBean, and turns
 * the bean's stored transaction back into output rows. The static output specs and the input spec
 * methods describe the fields that are accepted and returned. The input specs change with
 * getValueMode(), which selects add (0) or update (1) handling. fillTransaction copies header
 * values, then fillItemLines and fillExpenseLines build, update or remove line entries on the
 * bean, so the bean's entry counts and indexes are the state they share. writeOutput logs the
 * response, then writeHeader, writeExpenseLines and writeItemLines emit either one summary row or
 * one row per line.
 */
package IxveZo;

import java.util.Vector;

/**
 * Shared input, output and request handling for credit card credit transactions.
 */
public class CreditCardCreditXmlBuilder extends QbRequestBase {

    // ------------------ output ------------------
    public static final String OUTPUT_SPEC =
        "<output name=id           \t\t            desc='The refId of the record.'/>" +
        "<output name=accountid                   desc='The account id, reference to the bank or credit card company.'/>" +
        "<output name=accountname                 desc='The account name, reference to the bank or credit card company.'/>" +
        "<output name=memo                        desc='Memo to appear on internal reports only.'/>" +
        "<output name=payeeid                     desc='The payee id, reference to entity from whom merchandise was purchased.'/>" +
        "<output name=payeename                   desc='The payee name, reference to entity from whom merchandise was purchased.'/>" +
        "<output name=referencenumber             desc='Reference number for the transaction.'/>" +
        "<output name=date                        desc='Date of transaction.'/>" +
        "<output name=amount                      desc='The amount of transaction.'/>" +
        "<output name=istaxincluded               desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
        "<output name=exchangerate                desc='Exchange Rate is the market price for which this currency can be exchanged for the currency used by the QuickBooks company file as the 'home' currency.'/>" +
        "<output name=timemodified                desc='When the transaction was modified.'/>" +
        "<output name=timecreated                 desc='When the transaction was created.'/>" +
        customFieldOutputParams + 
        CreditCardCreditXmlBuilder.EXPENSE_OUTPUT_SPEC + CreditCardCreditXmlBuilder.ITEM_OUTPUT_SPEC;

    /**
     * Per-line output names end in #, matching the keys that writeItemLines sets for each item
     * line; itemcount is set by writeHeader from the bean's entity entry count. OUTPUT_SPEC above
     * joins, in this order, the header outputs, the inherited custom field outputs,
     * EXPENSE_OUTPUT_SPEC and this string.
     */
    public static final String ITEM_OUTPUT_SPEC = 
        "<output name=itemcount                      desc='The count of line items.'/>" +
        "<output name=itemname#                      desc='The item name.'/>" +
        "<output name=itemid#                        desc='The item id.'/>" +
        "<output name=itemgroup#                     desc='Item group name. Reference to a group of line items this item is part of.'/>" +
        "<output name=itemgroupid#                   desc='Item group name. Reference to a group of line items this item is part of.'/>" +
        "<output name=itemdescription#               desc='A description of the item.'/>" +
        "<output name=itemquantity#                  desc='The quantity of items or item group.'/>" +
        "<output name=itemtaxcode#                   desc='Sales tax information for this item.'/>" +
        "<output name=itemtaxcodeid#                 desc='Sales tax information for this item.'/>" +
        "<output name=itemamount#                    desc='Total amount for this item.'/>" +
        "<output name=itemunitofmeasure#             desc='Unit of measure describing the Quantity.'/>" +
        "<output name=itemoverrideaccount#           desc='An account which will override the default account for the line item.' />" +
        "<output name=itemoverrideaccountid#         desc='An account which will override the default account for the line item.' />" +
        "<output name=itemcost#                      desc='Unit cost for item.'/>"+
        "<output name=itemcustomer#                  desc='The name of the customer who ordered the item.'/>" +
        "<output name=itemcustomerid#                desc='The unique id of the customer who ordered the item..'/>" +
        "<output name=itemclass#                     desc='The class name of the item.'/>" +
        "<output name=itemclassid#                   desc='The class name of the item.'/>" +
        "<output name=itemlineid#                    desc='The line id of the item. This lineId can be used to update this item.'/>" +
        "<output name=itembillablestatus#            desc='Billing status of this item.'/>";

    /**
     * Expense line outputs, matching the keys that writeExpenseLines sets from the bean's account
     * entries; expenseitemcount comes from writeHeader.
     */
    public static final String EXPENSE_OUTPUT_SPEC =
        "<output name=expenseitemcount     \t         desc='The count of expense lines.'/>"+
        "<output name=expensememo#                   desc='A memo for this expense line.'/> "+
        "<output name=expenseaccount#                desc='The account that this expense is being charged to.'/> "+
        "<output name=expenseaccountid#              desc='The account that this expense is being charged to.'/> "+
        "<output name=expenseamount#                 desc='The total amount of this expense line.'/> "+
        "<output name=expensebillablestatus#         desc='The billing status of this expense line.'/> "+
        "<output name=expensecustomer#               desc='The customer associated with this expense line.'/> "+
        "<output name=expensecustomerid#             desc='The unique id of the customer associated with this expense line.'/> "+
        "<output name=expenseclass#                  desc='The class name of this expense.'/> "+
        "<output name=expenseclassid#                desc='The class name of this expense.'/> "+
        "<output name=expensetaxcode#                desc='Sales tax information for this item.'/> "+
        "<output name=expensetaxcodeid#              desc='Sales tax information for this item.'/> "+
        "<output name=expenselineid#                 desc='The line id of this item. The lineId can be used to update this item.'/> ";

    // ------------------ input ------------------
    protected String transactionInputSpec() {
        // Built on each call rather than held in a field, because expenseInputSpec and
        // itemInputSpec add update-only inputs when getValueMode() is 1. Header inputs come first,
        // then the inherited custom field inputs, then expense inputs and item inputs.
        return
        "<input name=accountid             desc='The account id, reference to the bank or credit card company.'/>" +
        "<input name=accountname                desc='The account name, reference to the bank or credit card company.'/>" +
        "<input name=memo                       desc='Memo to appear on internal reports only.'/>" +
        "<input name=payeeid                    desc='The payee id, reference to entity from whom merchandise was purchased.'/>" +
        "<input name=payeename                  desc='The payee name, reference to entity from whom merchandise was purchased.'/>" +
        "<input name=referencenumber            desc='Reference number for the transaction.'/>" +
        "<input name=date                       desc='The date of the transaction. The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02.' />" +
        "<input name=exchangerate               desc='Exchange Rate is the market price for which this currency can be exchanged for the currency used by the QuickBooks company file as the 'home' currency.'/>" +
        "<input name=istaxincluded              desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
        customFieldInputParams + 
        expenseInputSpec() + itemInputSpec();
    }

    // getValueMode(): 1 for update requests, 0 for add requests
    protected String itemInputSpec() {
        // In update mode two extra inputs appear: itemlineid#, which names the existing line, and
        // item_behavior#, whose ADD, DELETE or UPDATE value fillItemLines requires for every
        // processed line. In add mode both are left out. The values attribute lists the accepted
        // choices for enumerated inputs such as the billable status.
        return"<input name=itemname#     \t\t\t\t    desc='The name of the kind of item.' />"+
        "<input name=itemid#     \t\t\t\t            desc='The id of the kind of item.' />"+
        "<input name=itemgroup#     \t\t\t\t        desc='The name of the group of line items.' />"+
        "<input name=itemgroupid#     \t\t\t\t      desc='The id of the group of line items.' />"+
        "<input name=itemdescription#     \t\t\t\t  desc='A description of the item.' />"+
        "<input name=itemquantity#     \t\t\t\t      desc='The quantity of items or item group.' />"+
        "<input name=itemtaxcode#     \t\t\t    \t  desc='Sales tax information for this item. This requires QBXML Version 6.0 or higher.' />"+
        "<input name=itemtaxcodeid#     \t\t\t\t    desc='Sales tax information for this item. This requires QBXML Version 6.0 or higher.' />"+
        "<input name=itemamount#     \t\t\t\t        desc='The total amount of this item.' />"+
        "<input name=itemunitofmeasure#     \t\t\t\tdesc='Unit of measure describing the Quantity. This requires QBXML Version 7.0 or higher.' />"+
        "<input name=itemoverrideaccount#     \t\t\tdesc='An account which will override the default account for the line item.' />"+
        "<input name=itemoverrideaccountid#     \t\tdesc='An account which will override the default account for the line item.' />"+
        "<input name=itemcost#     \t\t\t\t          desc='Unit cost for an item.' />"+
        "<input name=itemcustomer#     \t\t\t\t      desc='The name of the customer who ordered the item. ' />"+
        "<input name=itemcustomerid#     \t\t\t\t    desc='The unique id of the customer who ordered the item. ' />"+
        "<input name=itemclass#     \t\t\t\t        desc='The class of item.' />"+
        "<input name=itemclassid#     \t\t\t\t      desc='Unique id for the class of item.' />"+
        (getValueMode() == 1 ? (
        "<input name=itemlineid#     desc='The line id of the item. This lineId used to update this item.' />") : "") +
        ((getValueMode() == 1) ? "<input name=item_behavior#   desc='The behavior for the item. This is required for updating items. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
        ("<input name=itembillablestatus#     \t\t\t\tdesc='Billing status of this item.' values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />");
    }

    /**
     * Only expensebehavior# depends on the mode and is listed just for updates, while
     * expenselineid# is listed in both modes.
     */
    protected String expenseInputSpec() {
        return "<input name=expenseaccount#            desc='The account that this expense is being charged to.'/>" +
            "<input name=expenseaccountid#               desc='The account that this expense is being charged to.'/>" +
            "<input name=expensememo#                    desc='A memo for this expense line.'/>" +     
            "<input name=expenseamount#     \t           desc='The total amount of this expense line.' />"+
            "<input name=expensebillablestatus#     \t\t desc='The billing status of this expense line. '  values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />"+
            "<input name=expensecustomer#     \t\t\t\t   desc='The customer associated with this expense line.' />"+
            "<input name=expensecustomerid#     \t\t\t\t desc='The unique id of the customer associated with this expense line.' />"+
            "<input name=expenseclass#     \t\t\t\t       desc='The class name of this expense. ' />"+
            "<input name=expenseclassid#     \t\t\t\t     desc='The class name of this expense. ' />"+
            "<input name=expensetaxcode#     \t\t\t\t     desc='Sales tax information for this item. Needs QuickBooks 2007 or higher.' />"+
            "<input name=expensetaxcodeid#     \t\t\t\t   desc='Sales tax information for this item. Needs QuickBooks 2007 or higher.' />"+
            ((getValueMode() == 1) ? "<input name=expensebehavior#  desc='The behavior for the expense. This is required for updating expenses. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
            "<input name=expenselineid#                  desc='The line id of this item. The lineId can be used to update this item.'/> ";
    }

    // ------------------ helpers ------------------
    protected void fillTransaction(RequestParams rp, QbConnectionBean txn) throws QbException {
        // Header fields are copied first, then item lines, then expense lines. In update mode the
        // final check rejects a request that leaves neither item nor expense entries, so the
        // clear-line flags set by the line methods only take effect while the other list still has
        // entries. Each header field is copied only when hasValue accepts it, so an omitted input
        // leaves the bean's current value untouched.
        String accountId = rp.getValue("accountid");
        if (hasValue(accountId)) txn.setAccountId(accountId);

        String accountName = rp.getValue("accountname");
        if (hasValue(accountName)) txn.setAccountName(accountName);

        String memo = rp.getValue("memo");
        if (hasValue(memo)) txn.setMemo(memo);

        String payeeId = rp.getValue("payeeid");
        if (hasValue(payeeId)) txn.setPayeeId(payeeId);

        String payeeName = rp.getValue("payeename");
        if (hasValue(payeeName)) txn.setPayeeName(payeeName);

        String referenceNumber = rp.getValue("referencenumber");
        if (hasValue(referenceNumber)) txn.setReferenceNumber(referenceNumber);

        String date = rp.getValue("date");
        // The date goes through the inherited formatDate before it is stored, so the bean receives
        // the formatted value rather than the raw input.
        if (hasValue(date)) txn.setDate(formatDate(date));

        String tax1Total = rp.getValue("tax1total");
        // Tax totals, exchange rate and the tax-included flag have no dedicated setter and are
        // handed to extraField as Name=value text. writeHeader later reads ExchangeRate and
        // IsTaxIncluded back by name through extraField.
        if (hasValue(tax1Total)) txn.extraField("Tax1Total=" + tax1Total);

        String tax2Total = rp.getValue("tax2total");
        if (hasValue(tax2Total)) txn.extraField("Tax2Total=" + tax2Total);

        String exchangeRate = rp.getValue("exchangerate");
        if (hasValue(exchangeRate)) txn.extraField("ExchangeRate=" + exchangeRate);

        String isTaxIncluded = rp.getValue("istaxincluded");
        // The input text is converted by StringUtil.formatBoolean, with false passed as its second
        // argument, before it is placed into the IsTaxIncluded entry.
        if (hasValue(isTaxIncluded)) 
            txn.extraField("IsTaxIncluded=" + StringUtil.formatBoolean(isTaxIncluded, false));

        // item lines
        fillItemLines(rp, txn);

        // expense lines
        fillExpenseLines(rp, txn);

        // can't delete last account or item lines
        if ((getValueMode() == 1) && (txn.getAccountEntryCount() == 0) && (txn.getEntityEntryCount() == 0)) 
            throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
    }

    /**
     * Works on the bean's entity entries, one per item line, with cursor as the index of the entry
     * being written. Add mode (0) clears all entries and appends one per input index, taking the
     * line count as the largest count of any item* parameter. Update mode (1) processes one line
     * per item_behavior value: it finds existing entries by item line id, appends for ADD and
     * removes for DELETE. Afterwards it writes back saved item group data, can drop lines the
     * request did not mention, and flags clearing when lines were processed and none remain. Any
     * other mode processes no lines.
     */
    private void fillItemLines(RequestParams rp, QbConnectionBean txn) throws QbException {
        // In update mode, collects every existing line id that the request updated or deleted,
        // each followed by a comma, for the deleteabsentlines check at the end.
        int lineItems = 0;
        String inputText = "";
        // Holds the line ids as they were before any change, so the absent-line check compares
        // against the original lines even after some have been removed; it stays null outside
        // update mode.
        String[] lineIds = null;
        // Holds LineItemData built from the stored item group lines; each entry is offered to
        // applyLineItem during the loop and written back after it.
        Vector itemLines = new Vector();
        if (getValueMode() == 1) {
            // Sized from the entry count before the loop, while the count still matches the lines
            // loaded for the update.
            lineIds = new String[txn.getEntityEntryCount()];
            for (int i = 0; i < txn.getEntityEntryCount(); i++) {
                lineIds[i] = txn.getItemLineId(i);
                // keep the data of item group lines so it can be written back after the update
                if (!StringUtil.isEmpty(txn.getItemGroupId(i))) {
                    LineItemData itemLineData = new LineItemData();
                    // Each saved group is built with index 0 and the transaction key, and its name
                    // is set from getItemLineData(i); writeItemLines builds the same object the
                    // same way to read group totals.
                    itemLineData.setIndex(0);
                    itemLineData.setTxnKey(txn.getTxnKey());
                    itemLineData.setName(txn.getItemLineData(i));
                    itemLines.add(itemLineData);
                }
            }
            // The number of item_behavior values sets how many lines are processed, so item inputs
            // at higher indexes are ignored in update mode. Example: two item_behavior values and
            // three itemname values process indexes 0 and 1 only.
            lineItems = rp.getCount("item_behavior");
        } else if (getValueMode() == 0) {
            // get largest number of multiples
            MetadataRow mdrow = (MetadataRow) rp.getParams();
            // Every parameter matching item* is checked and the largest count wins, so lines may
            // supply different fields. Example: with itemname given three times and itemquantity
            // twice, lineItems is 3.
            String[] mdnames = mdrow.findNames("item*");
            for (int i = 0; i < mdnames.length; i++) {
                if (mdrow.getCount(mdnames[i]) > lineItems) lineItems = mdrow.getCount(mdnames[i]);
            }
            // Clearing before the loop puts each appended entry at index i, so cursor can stay
            // equal to i in add mode.
            txn.clearEntityEntries();
        }

        for (int i = 0; i < lineItems; i++) {
            // All indexed values for index i are read up front. In update mode, the UPDATE branch
            // may replace null group and item fields with the stored values at cursor before
            // anything is applied.
            String lineId = rp.getIndexedValue("itemlineid", i);
            String itemName = rp.getIndexedValue("itemname", i);
            String itemId = rp.getIndexedValue("itemid", i);
            String itemDescription = rp.getIndexedValue("itemdescription", i);
            String itemQuantity = rp.getIndexedValue("itemquantity", i);
            String itemUnit = rp.getIndexedValue("itemunitofmeasure", i);
            String itemCost = rp.getIndexedValue("itemcost", i);
            String itemAmount = rp.getIndexedValue("itemamount", i);
            String itemCustomer = rp.getIndexedValue("itemcustomer", i);
            String itemCustomerId = rp.getIndexedValue("itemcustomerid", i);
            String itemClass = rp.getIndexedValue("itemclass", i);
            String itemClassId = rp.getIndexedValue("itemclassid", i);
            String itemTaxCode = rp.getIndexedValue("itemtaxcode", i);
            String itemTaxCodeId = rp.getIndexedValue("itemtaxcodeid", i);
            String itemBillable = rp.getIndexedValue("itembillablestatus", i);
            String itemOverrideAccount = rp.getIndexedValue("itemoverrideaccount", i);
            String itemOverrideAccountId = rp.getIndexedValue("itemoverrideaccountid", i);
            String itemGroup = rp.getIndexedValue("itemgroup", i);
            String itemGroupId = rp.getIndexedValue("itemgroupid", i);
            String itemBeh = rp.getIndexedValue("item_behavior", i);
            // The bean entry index that the setters below write to. It starts at the input index,
            // and in update mode it moves to the matched or appended entry.
            int cursor = i;
            if (getValueMode() == 1) {
                // Every processed line must carry a behavior in update mode, because that value
                // chooses between append, remove and in-place update.
                if (StringUtil.isEmpty(itemBeh)) 
                    throw new ValidationException("The item_behavior must be specified for Update items.");

                // skip lines that were applied to a stored item group
                if (!StringUtil.isEmpty(itemGroup) || !StringUtil.isEmpty(itemGroupId) || !StringUtil.isEmpty(lineId)) {
                    // This runs before the behavior and line id validation, so a line consumed by
                    // applyLineItem needs no matching entry. Lines with no group name, group id or
                    // line id never reach applyLineItem.
                    if (applyLineItem(itemLines, 0, rp, i)) continue;
                }

                // if not adding a new item, make sure lineid is provided.
                if (!itemBeh.toUpperCase().equals("ADD")) {
                    if (StringUtil.isEmpty(lineId)) 
                        throw new ValidationException("The itemlineid must be specified for update or delete line items.");
                    else {
                        // The id is recorded for DELETE as well, so deleted lines also count as
                        // mentioned when deleteabsentlines is evaluated.
                        inputText += lineId + ",";
                        int j;
                        // Lines are found by id, not by position, so the positions left by earlier
                        // removals in this loop do not send later lines to the wrong entry.
                        for (j = 0; j < txn.getEntityEntryCount(); j++) {
                            if (lineId.equals(txn.getItemLineId(j))) {
                                cursor = j;
                                break;
                            }
                        }
                        // j only equals the count when the search ran to the end without finding a
                        // match.
                        if (j == txn.getEntityEntryCount()) 
                            throw new ValidationException("The line item of lineid " + lineId + " can not be found.");
                    }
                } else {
                    // New lines get line key -1 and are appended, with cursor set to the old count
                    // so it points at the appended entry. Example: with 3 entries, the new line is
                    // written at index 3.
                    lineId = "-1";
                    cursor = txn.getEntityEntryCount();
                    txn.addEntityEntry();
                } // new item

                // if its delete, remove from txn.
                if (itemBeh.toUpperCase().equals("DELETE")) {
                    // Nothing else is written for a deleted line; continue skips the value copying
                    // and the amount recalculation.
                    txn.removeEntityEntry(cursor);
                    continue;
                } else {
                    // if its an update, fill in missing values with existing values
                    if (itemBeh.toUpperCase().equals("UPDATE")) {
                        // Only null values are filled from the stored line, so the group-or-item
                        // decision below sees the existing group or item when the request omits
                        // them. An empty string sent in the request is kept as given.
                        if (itemGroup == null) itemGroup = txn.getItemGroupName(cursor);
                        if (itemGroupId == null) itemGroupId = txn.getItemGroupId(cursor);
                        if (itemName == null) itemName = txn.getItemName(cursor);
                        if (itemId == null) itemId = txn.getItemIdAt(cursor);
                    }
                }
                // Existing lines keep the id they were matched by; added lines receive -1.
                txn.setItemLineKey(cursor, lineId);
            } else if (getValueMode() == 0) 
                txn.addEntityEntry();

            // group fields take precedence over item fields.
            boolean isGroupFlag = false;
            // A line is treated as a group when either the group name or the group id is
            // non-empty; otherwise it is an item line.
            if (StringUtil.isEmpty(itemGroup) && StringUtil.isEmpty(itemGroupId)) {
                if (!StringUtil.isEmpty(itemName) || !StringUtil.isEmpty(itemId)) isGroupFlag = false;
            } else isGroupFlag = true;

            // ok, fill in values
            if (!StringUtil.isEmpty(itemQuantity)) txn.setItemQuantity(cursor, itemQuantity);
            // Quantity and unit of measure are applied to group and item lines alike, before the
            // branch; every other field applies to only one kind.
            if (hasValue(itemUnit)) txn.setItemUnit(cursor, itemUnit);

            // For a group line only the group name and id are set, so item fields such as cost,
            // amount, customer or billable status given at that index are not applied.
            if (isGroupFlag) {
                if (!StringUtil.isEmpty(itemGroup)) txn.setItemGroupName(cursor, itemGroup);
                if (!StringUtil.isEmpty(itemGroupId)) txn.setItemGroupId(cursor, itemGroupId);
            } else {
                if (!StringUtil.isEmpty(itemName)) txn.setItemName(cursor, itemName);
                if (!StringUtil.isEmpty(itemId)) txn.setItemId(cursor, itemId);
                if (hasValue(itemDescription)) txn.setItemDescription(cursor, itemDescription);
                if (!StringUtil.isEmpty(itemCost)) txn.setItemCost(cursor, itemCost);
                if (!StringUtil.isEmpty(itemAmount)) txn.setItemAmount(cursor, itemAmount);
                if (hasValue(itemCustomer)) txn.setItemCustomer(cursor, itemCustomer);
                if (hasValue(itemCustomerId)) txn.setItemCustomerId(cursor, itemCustomerId);
                if (hasValue(itemClass)) txn.setItemClass(cursor, itemClass);
                if (hasValue(itemClassId)) txn.setItemClassId(cursor, itemClassId);
                if (hasValue(itemTaxCode)) txn.setItemTaxCode(cursor, itemTaxCode);
                if (hasValue(itemTaxCodeId)) txn.setItemTaxCodeId(cursor, itemTaxCodeId);
                // The billable status text is converted by BillableStatusMapper.parseStatus before
                // it is stored; writeItemLines maps it back with mapStatus.
                if (!StringUtil.isEmpty(itemBillable)) txn.setItemBillableStatus(cursor, BillableStatusMapper.parseStatus(itemBillable));
                if (hasValue(itemOverrideAccount)) txn.setItemOverrideAccount(cursor, itemOverrideAccount);
                if (hasValue(itemOverrideAccountId)) txn.setItemOverrideAccountId(cursor, itemOverrideAccountId);
            }

            // when forUpdate and item amount is omitted, recalc item amount if 
            // there is a quantity and cost specified.
            if ((getValueMode() == 1) && itemBeh.toUpperCase().equals("UPDATE") && StringUtil.isEmpty(itemAmount)) {
                // The values are read back from the bean after the setters above, so a cost or
                // quantity given in this request is used, and the stored one otherwise. Both must
                // parse to non-negative numbers. Example: a cost of 2.5 and a quantity of 4 give
                // 10, which is passed through formatAmount.
                double amountValue = 0;
                double costValue = 0;
                double qtyValue = parseAmount(txn.getItemCostAt(cursor));
                double priceValue = parseAmount(txn.getItemQuantity(cursor));

                if ((qtyValue >= 0) && (priceValue >= 0)) {
                    amountValue = qtyValue * priceValue;
                    txn.setItemAmount(cursor, formatAmount(amountValue));
                }
            }

        } // end of line items loop

        // write the stored item group data back to their lines
        if (getValueMode() == 1) {
            // Each saved group is written back through setItemLineAggregate. A group line id other
            // than -1 is added to inputText, and its aggregate is placed on the first entry with
            // that line id. A group line id of -1 appends a new entry, with cursor holding the
            // count taken before the append.
            for (int i = 0; i < itemLines.size(); i++) {
                int cursor = txn.getEntityEntryCount();
                LineItemData itemLineData = (LineItemData)itemLines.get(i);
                String idx = itemLineData.getGroupLineId();
                if (!idx.equals("-1")) {
                    inputText += idx + ",";
                    for (int j = 0; j < cursor; j++) {
                        String lineId = txn.getItemLineId(j);
                        if (idx.equals(lineId)) {
                            txn.setItemLineAggregate(j, itemLineData.getAggregate());
                            break;
                        }
                    }
                } else {
                    txn.addEntityEntry();
                    txn.setItemLineAggregate(cursor, itemLineData.getAggregate());
                }
            }

            // drop absent lines
            if ((getValueMode() == 1) && !StringUtil.isEmpty(rp.getValue("deleteabsentlines")) && rp.getValue("deleteabsentlines").toLowerCase().contains("creditcardcreditlineitems")) {
                for (int i = 0; i < lineIds.length; i++) {
                    String lineId = lineIds[i];
                    if (("," + inputText).indexOf("," + lineId + ",") == -1) {
                        for (int j = 0; j < txn.getEntityEntryCount(); j++) {
                            if (lineId.equals(txn.getItemLineId(j))) {
                                txn.removeEntityEntry(j);
                                break;
                            }
                        }
                    }
                }
            }

            // flag clearing of item lines when there were line items but none remain
            if ((lineItems > 0) && (txn.getEntityEntryCount() == 0)) txn.extraField("ClearItemLinesFlag=True");
        }
    }

    /**
     * Mirrors fillItemLines for the bean's account entries, one per expense line, keyed by expense
     * line id and driven by expensebehavior in update mode. It has no item group handling and no
     * amount recalculation. An UPDATE line does not fall back to stored values; fields left empty
     * simply keep what the entry holds. The absent-line check looks for
     * creditcardcreditexpenseitems in deleteabsentlines. ClearExpenseLinesFlag is set when expense
     * lines were processed in update mode and none remain.
     */
    private void fillExpenseLines(RequestParams rp, QbConnectionBean txn) throws QbException {
        int lineItems = 0;
        String inputText = "";
        String[] lineIds = null;
        if (getValueMode() == 1) {
            lineIds = new String[txn.getAccountEntryCount()];
            for (int i = 0; i < txn.getAccountEntryCount(); i++) lineIds[i] = txn.getExpenseLineId(i);
            // As with items, the count of expensebehavior values bounds the loop in update mode.
            lineItems = rp.getCount("expensebehavior");
        } else if (getValueMode() == 0) {
            // get largest number of multiples            
            MetadataRow mdrow = (MetadataRow) rp.getParams();
            // Add mode takes the largest count among expense* parameters, and clears the existing
            // account entries so each new entry sits at index i.
            String[] mdnames = mdrow.findNames("expense*");
            for (int i = 0; i < mdnames.length; i++) {
                if (mdrow.getCount(mdnames[i]) > lineItems) lineItems = mdrow.getCount(mdnames[i]);
            }
            txn.clearAccountEntries();
        }

        for (int i = 0; i < lineItems; i++) {
            String expenseAccount = rp.getIndexedValue("expenseaccount", i);
            String expenseAccountId = rp.getIndexedValue("expenseaccountid", i);
            String expenseMemo = rp.getIndexedValue("expensememo", i);
            String expenseAmount = rp.getIndexedValue("expenseamount", i);
            String expenseBillable = rp.getIndexedValue("expensebillablestatus", i);
            String expenseCustomer = rp.getIndexedValue("expensecustomer", i);
            String expenseCustomerId = rp.getIndexedValue("expensecustomerid", i);
            String expenseClass = rp.getIndexedValue("expenseclass", i);
            String expenseClassId = rp.getIndexedValue("expenseclassid", i);
            String expenseTaxCode = rp.getIndexedValue("expensetaxcode", i);
            String expenseTaxCodeId = rp.getIndexedValue("expensetaxcodeid", i);
            String expenseLineId = rp.getIndexedValue("expenselineid", i);
            String expenseBeh = rp.getIndexedValue("expensebehavior", i);
            int cursor = i;
            if (getValueMode() == 1) {
                if (StringUtil.isEmpty(expenseBeh)) throw new ValidationException("The expensebehavior must be specified for Update items.");

                // if not adding a new item, make sure lineid is provided.
                if (!expenseBeh.toUpperCase().equals("ADD")) {
                    if (StringUtil.isEmpty(expenseLineId)) 
                        throw new ValidationException("The expenselineid must be specified for update or delete line items.");
                    else {
                        // Recorded ids, each followed by a comma, feed the absent-line check after
                        // the loop; ids of deleted lines are included.
                        inputText += expenseLineId + ",";
                        int j;
                        for (j = 0; j < txn.getAccountEntryCount(); j++) {
                            if (expenseLineId.equals(txn.getExpenseLineId(j))) {
                                cursor = j;
                                break;
                            }
                        }
                        if (j == txn.getAccountEntryCount()) 
                            throw new ValidationException("The expense item of lineid " + expenseLineId + " can not be found.");
                    }
                } else {
                    // ADD appends an entry at the old count, and the entry is later stamped with
                    // line id -1 through setExpenseLineId.
                    expenseLineId = "-1";
                    cursor = txn.getAccountEntryCount();
                    txn.addAccountEntry();
                } // new item

                // if its delete, remove from txn.
                if (expenseBeh.toUpperCase().equals("DELETE")) {
                    // Removal happens before any value is set, and continue skips the copying
                    // below.
                    txn.removeAccountEntry(cursor);
                    continue;
                } else txn.setExpenseLineId(cursor, expenseLineId);
            } else if (getValueMode() == 0) txn.addAccountEntry();

            // ok, fill in values
            if (!StringUtil.isEmpty(expenseAccount)) txn.setExpenseAccount(cursor, expenseAccount);
            // Each field is set only when present, so in update mode an omitted field keeps the
            // entry's existing value.
            if (!StringUtil.isEmpty(expenseAccountId)) txn.setExpenseAccountId(cursor, expenseAccountId);
            if (hasValue(expenseMemo)) txn.setExpenseMemo(cursor, expenseMemo);
            if (!StringUtil.isEmpty(expenseAmount)) txn.setExpenseAmount(cursor, expenseAmount);
            // Status text goes through BillableStatusMapper.parseStatus, the reverse of the
            // mapStatus call in writeExpenseLines.
            if (!StringUtil.isEmpty(expenseBillable)) txn.setExpenseBillableStatus(cursor, BillableStatusMapper.parseStatus(expenseBillable));
            if (hasValue(expenseCustomer)) txn.setExpenseCustomer(cursor, expenseCustomer);
            if (hasValue(expenseCustomerId)) txn.setExpenseCustomerId(cursor, expenseCustomerId);
            if (hasValue(expenseClass)) txn.setExpenseClass(cursor, expenseClass);
            if (hasValue(expenseClassId)) txn.setExpenseClassId(cursor, expenseClassId);
            if (hasValue(expenseTaxCode)) txn.setExpenseTaxCode(cursor, expenseTaxCode);
            if (hasValue(expenseTaxCodeId)) txn.setExpenseTaxCodeId(cursor, expenseTaxCodeId);
        }

        // drop absent lines
        if ((getValueMode() == 1) && !StringUtil.isEmpty(rp.getValue("deleteabsentlines")) && rp.getValue("deleteabsentlines").toLowerCase().contains("creditcardcreditexpenseitems")) {
            // Uses the same comma-wrapped whole-id match as the item lines. Original expense lines
            // whose ids the request never mentioned are removed, and only the first entry with
            // each such id.
            for (int i = 0; i < lineIds.length; i++) {
                String lineId = lineIds[i];
                if (("," + inputText).indexOf("," + lineId + ",") == -1) {
                    for (int j = 0; j < txn.getAccountEntryCount(); j++) {
                        if (lineId.equals(txn.getExpenseLineId(j))) {
                            txn.removeAccountEntry(j);
                            break;
                        }
                    }
                }
            }
        }

        // flag clearing of expense lines when there were expense lines but none remain
        if ((getValueMode() == 1) && (lineItems > 0) && (txn.getAccountEntryCount() == 0)) txn.extraField("ClearExpenseLinesFlag=True");
    }

    /**
     * Custom fields arrive as parallel customfield_name and customfield_value lists, paired by
     * index and bounded by the name count. Entries with an empty name are skipped. A missing value
     * is sent as an empty string, so a name alone still adds the field. setCustomFieldsFlag is
     * called with the transaction id once when any name is supplied, and again when at least one
     * field was added.
     */
    protected void fillCustomFields(RequestParams params, QbConnectionBean txn) throws QbException {
        int custCount = params.getCount("customfield_name");
        boolean setFlag = false;

        // mark the txn when custom fields are given
        if (custCount > 0) txn.setCustomFieldsFlag(txn.getId());

        for (int i = 0; i < custCount; i++) {
            String name = params.getIndexedValue("customfield_name", i);
            if (!StringUtil.isEmpty(name)) {
                String value = params.getIndexedValue("customfield_value", i);
                if (value == null) value = "";
                txn.addCustomField(name, value);
                setFlag = true;
            }
        }

        // mark the txn again when any custom field was added
        if (setFlag) txn.setCustomFieldsFlag(txn.getId());
    }

    protected void writeResponse(RequestParams rp, QbConnectionBean txn) throws QbException {
        // Passes an empty row name list, which writeOutput stores as rows@next on each row it
        // closes.
        writeOutput(rp, txn, "");
    }

    protected void writeOutput(RequestParams rp, QbConnectionBean txn, String rowNames) throws QbException {
        // Logging comes first, so the response is recorded even if writing rows fails. outputitem
        // selects the row layout. lineitem gives one row per item line, including every line
        // inside a group, and expenseitem gives one row per expense line, each with the header
        // repeated. Any other value, or none, gives a single row holding the header, every expense
        // line and every item line. In every layout rows@next is set to rowNames before each
        // nextRow.
        logResponse(rp, txn);

        String outputLines = rp.getValue("outputitem");
        if (!StringUtil.isEmpty(outputLines) && outputLines.equals("lineitem")) {
            writeItemLines(rp, txn, true, rowNames);
        } else if (!StringUtil.isEmpty(outputLines) && outputLines.equals("expenseitem")) {
            writeExpenseLines(rp, txn, true, rowNames);
        } else {
            writeHeader(rp, txn);
            writeExpenseLines(rp, txn, false, rowNames);
            writeItemLines(rp, txn, false, rowNames);
            rp.setValue("rows@next", rowNames);
            rp.nextRow();
        }
    }

    private void writeHeader(RequestParams rp, QbConnectionBean txn) throws QbException {
        // Date, time modified and time created are written only when non-empty; the other header
        // values are written as returned. The item and expense counts come from the bean's entry
        // counts, so after an update they reflect added and deleted lines. Custom fields are read
        // from the bean's response last.
        rp.setValue("id", txn.getId());
        rp.setValue("accountid", txn.getAccountId());
        rp.setValue("accountname", txn.getAccountName());
        rp.setValue("memo", txn.getMemo());
        rp.setValue("payeeid", txn.getPayeeId());
        rp.setValue("payeename", txn.getPayeeName());
        rp.setValue("referencenumber", txn.getReferenceNumber());

        if(!StringUtil.isEmpty(txn.getDate())) {
        rp.setValue("date", txn.getDate());
        }
        rp.setValue("amount", txn.getAmount());
        rp.setValue("exchangerate", txn.extraField("ExchangeRate"));
        rp.setValue("istaxincluded", txn.extraField("IsTaxIncluded"));

        if(!StringUtil.isEmpty(txn.extraField("TimeModified"))) {
        rp.setValue("timemodified",txn.extraField("TimeModified"));
        }
        if(!StringUtil.isEmpty(txn.extraField("TimeCreated"))) {
        rp.setValue("timecreated",txn.extraField("TimeCreated"));
        }

        int numItems = txn.getEntityEntryCount();
        rp.setValue("itemcount", numItems + "");

        numItems = txn.getAccountEntryCount();
        rp.setValue("expenseitemcount", numItems + "");
        readCustomFields(rp, txn.getResponse());
    }

    private void writeExpenseLines(RequestParams rp, QbConnectionBean txn, boolean lookForLines, String rowNames) throws QbException {
        // With lookForLines true, each expense line becomes its own row: the header is written
        // again and the row is closed with nextRow. With false, the values for all lines are set
        // in one pass and writeOutput closes a single row.
        for (int i = 0; i < txn.getAccountEntryCount(); i++) {
            rp.setValue("expensememo#", txn.getExpenseMemo(i));
            rp.setValue("expenseaccount#", txn.getExpenseAccount(i));
            rp.setValue("expenseaccountid#", txn.getExpenseAccountId(i));
            rp.setValue("expenseamount#", txn.getExpenseAmount(i));
            rp.setValue("expensebillablestatus#", BillableStatusMapper.mapStatus(txn.getExpenseBillableStatus(i)));
            rp.setValue("expensecustomer#", txn.getExpenseCustomer(i));
            rp.setValue("expensecustomerid#", txn.getExpenseCustomerId(i));
            rp.setValue("expenseclass#", txn.getExpenseClass(i));
            rp.setValue("expenseclassid#", txn.getExpenseClassId(i));
            rp.setValue("expensetaxcode#", txn.getExpenseTaxCode(i));
            rp.setValue("expensetaxcodeid#", txn.getExpenseTaxCodeId(i));
            rp.setValue("expenselineid#", txn.getExpenseLineId(i));
            if (lookForLines) {
                writeHeader(rp, txn);
                rp.setValue("rows@next", rowNames);
                rp.nextRow();
            }
        }
    }

    private void writeItemLines(RequestParams rp, QbConnectionBean txn, boolean lookForLines, String rowNames) throws QbException {
        // Item lines with a non-empty group name are expanded: the group row carries the group's
        // total amount, then one set of values follows for each line inside the group. Example:
        // with lookForLines true, a transaction with one plain item and one group of two lines
        // produces four rows, one for the item, one for the group and two for its lines.
        for (int i = 0; i < txn.getEntityEntryCount(); i++) {
            rp.setValue("itemname#", txn.getItemName(i));
            rp.setValue("itemid#", txn.getItemIdAt(i));
            rp.setValue("itemlineid#", txn.getItemLineId(i));
            rp.setValue("itemgroup#", txn.getItemGroupName(i));
            rp.setValue("itemgroupid#", txn.getItemGroupId(i));
            rp.setValue("itemdescription#", txn.getItemDescription(i));
            rp.setValue("itemquantity#", txn.getItemQuantity(i));
            rp.setValue("itemtaxcode#", txn.getItemTaxCode(i));
            rp.setValue("itemtaxcodeid#", txn.getItemTaxCodeId(i));
            rp.setValue("itemunitofmeasure#", txn.getItemUnit(i));
            rp.setValue("itemoverrideaccount#", txn.getItemOverrideAccount(i));
            rp.setValue("itemoverrideaccountid#", txn.getItemOverrideAccountId(i));
            rp.setValue("itemcost#", txn.getItemCostAt(i));
            rp.setValue("itemcustomer#", txn.getItemCustomer(i));
            rp.setValue("itemcustomerid#", txn.getItemCustomerId(i));
            rp.setValue("itemclass#", txn.getItemClass(i));
            rp.setValue("itemclassid#", txn.getItemClassId(i));
            rp.setValue("itembillablestatus#", BillableStatusMapper.mapStatus(txn.getItemBillableStatus(i)));

            if (!StringUtil.isEmpty(txn.getItemGroupName(i))) {
                // ok, its a group, not an item line. Write out item group.
                LineItemData itemGroup = new LineItemData();
                // The group data is rebuilt with index 0 and the transaction key, the same way
                // fillItemLines saves it, and its total becomes the amount for the group row.
                itemGroup.setIndex(0);
                itemGroup.setTxnKey(txn.getTxnKey());
                itemGroup.setName(txn.getItemLineData(i));
                rp.setValue("itemamount#", itemGroup.getTotalAmount());
                if (lookForLines) {
                    writeHeader(rp, txn);
                    rp.setValue("rows@next", rowNames);
                    rp.nextRow();
                }

                // line items too
                for (int j = 0; j < itemGroup.getCount(); j++) {
                    // Each line inside the group overwrites every item value set above, including
                    // the group name and id, which are taken from the group itself, so every
                    // sub-line row stands on its own.
                    rp.setValue("itemamount#", itemGroup.getAmount(j));
                    rp.setValue("itemname#", itemGroup.getName(j));
                    rp.setValue("itemid#", itemGroup.getId(j));
                    rp.setValue("itemlineid#", itemGroup.getLineId(j));
                    rp.setValue("itemgroup#", itemGroup.getGroupName());
                    rp.setValue("itemgroupid#", itemGroup.getGroupId());
                    rp.setValue("itemdescription#", itemGroup.getDescription(j));
                    rp.setValue("itemquantity#", itemGroup.getQuantity(j));
                    rp.setValue("itemtaxcode#", itemGroup.getTaxCode(j));
                    rp.setValue("itemtaxcodeid#", itemGroup.getTaxCodeId(j));
                    rp.setValue("itemunitofmeasure#", itemGroup.getUnit(j));
                    rp.setValue("itemoverrideaccount#", itemGroup.getOverrideAccount(j));
                    rp.setValue("itemoverrideaccountid#", itemGroup.getOverrideAccountId(j));
                    rp.setValue("itemcost#", itemGroup.getCost(j));
                    rp.setValue("itemcustomer#", itemGroup.getCustomer(j));
                    rp.setValue("itemcustomerid#", itemGroup.getCustomerId(j));
                    rp.setValue("itemclass#", itemGroup.getClassName(j));
                    rp.setValue("itemclassid#", itemGroup.getClassId(j));
                    rp.setValue("itembillablestatus#", BillableStatusMapper.mapStatus(itemGroup.getBillableStatus(j)));

                    if (lookForLines) {
                        writeHeader(rp, txn);
                        rp.setValue("rows@next", rowNames);
                        rp.nextRow();
                    }
                }
            } else {
                // ok, its a normal line item, not a group.
                rp.setValue("itemamount#", txn.getItemAmount(i));
                // A plain item line uses the bean's stored amount directly.
                if (lookForLines) {
                    writeHeader(rp, txn);
                    rp.setValue("rows@next", rowNames);
                    rp.nextRow();
                }
            }
        }
    }

    protected void logRequest(RequestParams rp, QbConnectionBean txn) throws QbException {
        // Nothing is logged unless logfile is given. Update and add modes write the request text
        // from getRequest; any other mode writes only the display name. Entries go to the
        // LogWriter for that file at level 2.
        String logFile = rp.getValue("logfile");
        if (!StringUtil.isEmpty(logFile)) {
            String s = "";
            if (getValueMode() == 1) {
                s += "Update request:\r\n" + txn.getRequest() + "\r\n";
            } else if (getValueMode() == 0) s += "Add request\r\n" + txn.getRequest() + "\r\n";
            else s = StringUtil.getDisplayName(this) + " request sent\r\n";
            LogWriter.getLog(logFile).log(2, "\r\n" + s);
        }
    }

    protected void logResponse(RequestParams rp, QbConnectionBean txn) throws QbException {
        // Called by writeOutput before any rows are written; it logs the full response text under
        // the same logfile condition as logRequest.
        String logFile = rp.getValue("logfile");
        if (!StringUtil.isEmpty(logFile)) {
            LogWriter.getLog(logFile).log(2, "\r\nResponse:\r\n" + txn.getResponse());
        }
    }

}
