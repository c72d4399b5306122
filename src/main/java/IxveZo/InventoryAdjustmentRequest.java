/*
 * Maps flat request parameters to an InventoryAdjustmentData and maps the returned data back into
 * output rows. fillRequest copies the header fields and fillItems builds one adjustment line per
 * index. Inventory site and lot number values travel as name=value attributes, and the writers
 * later read them under the same keys. processResponse logs the response XML and then emits either
 * one row per line, each repeating the header fields, when outputitem is lineitem, or one row
 * holding the header and all line values. logRequest, logResponse and addRecordToFile read the
 * logfile and recordtofile parameters from the same request object.
 */
package IxveZo;

public class InventoryAdjustmentRequest extends QbRequestBase {

    /**
     * Input parameters the request accepts. Names ending in # repeat once per adjustment line, and
     * fillItems reads them by base name and index.
     */
    public static String inputSchema =
        "<input name=referencenumber          desc='The transaction reference number.'/>" +
        "<input name=account                  desc='The name of the Expense or Income " +
            "account from which the Inventory Adjustment affects. Either account or " +
            "accountid must be specified.'/>" +
        "<input name=accountid                desc='The id of the Expense or Income " +
            "account from which the Inventory Adjustment affects. Either account or " +
            "accountid must be specified.'/>" +
        "<input name=class                    desc='A reference to the class of " +
            "transaction.'/>" +
        "<input name=classid                  desc='A reference to the class of " +
            "transaction.'/>" +
        "<input name=customername             desc='The name of the customer on the " +
            "inventory adjustment.'/>" +
        "<input name=customerid               desc='The id of the customer on the " +
            "inventory adjustment.'/>" +
        "<input name=memo                     desc='A memo regarding this transaction." +
            "'/>" +
        "<input name=inventorysite            desc='The name of the inventory site on " +
            "the inventory adjustment.'/>" +
        "<input name=inventorysiteid          desc='The id of the inventory site on the " +
            "inventory adjustment.'/>" +
        "<input name=date                     desc='The date of the transaction.'/>" +
        "<input name=itemid#                  desc='The item identifier.'/>" +
        "<input name=itemname#                desc='The item name.'/>" +
        "<input name=itemnewquantity#         desc='The new quantity for this " +
            "adjustment.'/>" +
        "<input name=itemnewvalue#            desc='New value of this adjustment.'/>" +
        "<input name=itemquantitydiff#        desc='The change in quantity for this " +
            "adjustment.'/>" +
        "<input name=itemlotnumber#           desc='The lot number for this adjustment." +
            "'/>" +
        "";

    /**
     * Output parameters written back. The # entries are filled per line by writeItems. Output-only
     * entries such as itemcount, itemlineid, itemvaluediff, id, the time stamps and editsequence
     * appear here but not among the inputs.
     */
    public static String outputSchema =
        "<output name=referencenumber          desc='The transaction reference number." +
            "'/>" +
        "<output name=id                       desc='The unique identifier for the " +
            "inventory adjustment.'/>" +
        "<output name=account                  desc='The name of the Expense or Income " +
            "account from which the Inventory Adjustment affects.'/>" +
        "<output name=accountid                desc='The id of the Expense or Income " +
            "account from which the Inventory Adjustment affects.'/>" +
        "<output name=class                    desc='A reference to the class of " +
            "transaction.'/>" +
        "<output name=classid                  desc='A reference to the class of " +
            "transaction.'/>" +
        "<output name=customername             desc='The name of the customer on the " +
            "inventory adjustment.'/>" +
        "<output name=customerid               desc='The id of the customer on the " +
            "inventory adjustment.'/>" +
        "<output name=memo                     desc='A memo regarding this transaction." +
            "'/>" +
        "<output name=inventorysite            desc='The name of the inventory site on " +
            "the inventory adjustment.'/>" +
        "<output name=inventorysiteid          desc='The id of the inventory site on the " +
            "inventory adjustment.'/>" +
        "<output name=date                     desc='The date of the transaction.'/>" +
        "<output name=itemcount                desc='The count of line items.'/>" +
        "<output name=itemid#                  desc='The item identifier.'/>" +
        "<output name=itemname#                desc='The item name.'/>" +
        "<output name=itemlineid#              desc='The line id of the item.'/>" +
        "<output name=itemnewquantity#         desc='The new quantity for this " +
            "adjustment.'/>" +
        "<output name=itemnewvalue#            desc='New value of this adjustment.'/>" +
        "<output name=itemquantitydiff#        desc='The change in quantity for this " +
            "adjustment.'/>" +
        "<output name=itemvaluediff#           desc='The change in total value for this " +
            "adjustment.'/>" +
        "<output name=itemlotnumber#           desc='The lot number for this adjustment." +
            "'/>" +
        "<output name=timecreated              desc='The time the invoice was created." +
            "'/>" +
        "<output name=timemodified             desc='The time the invoice was modified." +
            "'/>" +
        "<output name=editsequence             desc='An identifier for this copy of the " +
            "object, used for versioning.'/>" +
        "";

    /**
     * Copies each header parameter that is present. The checks are against null, so a parameter
     * given as an empty string is still copied; by contrast, the per-line values in fillItems skip
     * empty strings.
     */
    protected void fillRequest(RequestParams request, InventoryAdjustmentData inventoryAdjustmentData)
        throws QbException {

        if (request.getParam("referencenumber") != null) {
            inventoryAdjustmentData.setReferenceNumber(request.getParam("referencenumber"));
        }

        if (request.getParam("account") != null) {
            inventoryAdjustmentData.setAccount(request.getParam("account"));
        }

        if (request.getParam("accountid") != null) {
            inventoryAdjustmentData.setAccountId(request.getParam("accountid"));
        }

        if (request.getParam("class") != null) {
            inventoryAdjustmentData.setClassName(request.getParam("class"));
        }

        if (request.getParam("classid") != null) {
            inventoryAdjustmentData.setClassId(request.getParam("classid"));
        }

        if (request.getParam("customername") != null) {
            inventoryAdjustmentData.setCustomerName(request.getParam("customername"));
        }

        if (request.getParam("customerid") != null) {
            inventoryAdjustmentData.setCustomerId(request.getParam("customerid"));
        }

        if (request.getParam("memo") != null) {
            inventoryAdjustmentData.setMemo(request.getParam("memo"));
        }

        // The inventory site has no setter here, so it is stored as a name=value attribute.
        // writeResponseFields reads it back under the keys InventorySiteName and InventorySiteId.
        if (request.getParam("inventorysite") != null) {
            inventoryAdjustmentData.attribute("InventorySiteName=" +
                request.getParam("inventorysite"));
        }

        if (request.getParam("inventorysiteid") != null) {
            inventoryAdjustmentData.attribute("InventorySiteId=" +
                request.getParam("inventorysiteid"));
        }

        // The date goes through formatDate before it is stored, so the stored form is whatever
        // formatDate produces rather than the raw parameter.
        if (request.getParam("date") != null) {
            inventoryAdjustmentData.setDate(formatDate(request.getParam("date")));
        }

    }

    /**
     * Builds the adjustment lines from the indexed item parameters. Each pass reads every per-line
     * value at the same index i.
     */
    protected void fillItems(RequestParams request, InventoryAdjustmentData inventoryAdjustmentData)
        throws QbException {

        int idCount = request.getCount("itemid");
        int nameCount = request.getCount("itemname");
        // Either identifier may name a line, so the longer list sets the count. With three itemid
        // values and two itemname values, three lines are added, and the third gets only an id
        // unless the name lookup at index 2 returns a non-empty value.
        int itemCount  = idCount > nameCount ? idCount : nameCount;

        for (int i = 0; i < itemCount; i++) {

            String itemName = request.getParam("itemname", i);
            String itemId = request.getParam("itemid", i);
            String itemNewQuantity = request.getParam("itemnewquantity", i);
            String itemNewValue = request.getParam("itemnewvalue", i);
            String itemQuantityDiff = request.getParam("itemquantitydiff", i);
            String itemLotNumber = request.getParam("itemlotnumber", i);

            // The line must be added before the setters run, because they address it by index i.
            // Each pass adds exactly one line and then fills that index.
            inventoryAdjustmentData.addItem();

            // Empty or missing values are skipped, so a line can end up with only some of its
            // fields set.
            if (!StringUtil.isEmpty(itemName)) {
                inventoryAdjustmentData.setItemName(i, itemName);
            }

            if (!StringUtil.isEmpty(itemId)) {
                inventoryAdjustmentData.setItemId(i, itemId);
            }

            if (!StringUtil.isEmpty(itemNewQuantity)) {
                inventoryAdjustmentData.setItemNewQuantity(i, itemNewQuantity);
            }

            if (!StringUtil.isEmpty(itemNewValue)) {
                inventoryAdjustmentData.setItemNewValue(i, itemNewValue);
            }

            if (!StringUtil.isEmpty(itemQuantityDiff)) {
                inventoryAdjustmentData.setItemQuantityDiff(i, itemQuantityDiff);
            }

            // Lot numbers have no setter and are kept as indexed attributes, for example
            // Adjustments[2].LotNumber for the third line. writeItems reads the same key back.
            if (!StringUtil.isEmpty(itemLotNumber)) {
                inventoryAdjustmentData.attribute("Adjustments[" +
                    i + "].LotNumber=" + itemLotNumber);
            }

        }

    }

    /**
     * Writes the header fields of the returned adjustment. Date, timecreated and timemodified are
     * set only when non-empty, while every other field is set whatever it holds.
     */
    private void writeResponseFields(RequestParams request, InventoryAdjustmentData inventoryAdjustmentData)
        throws QbException {

        request.setParam("id", inventoryAdjustmentData.getId());
        request.setParam("referencenumber", inventoryAdjustmentData.getReferenceNumber());
        request.setParam("account", inventoryAdjustmentData.getAccount());
        request.setParam("accountid", inventoryAdjustmentData.getAccountId());
        request.setParam("class", inventoryAdjustmentData.getClassName());
        request.setParam("classid", inventoryAdjustmentData.getClassId());
        request.setParam("customername", inventoryAdjustmentData.getCustomerName());
        request.setParam("customerid", inventoryAdjustmentData.getCustomerId());
        request.setParam("memo", inventoryAdjustmentData.getMemo());

        if (!StringUtil.isEmpty(inventoryAdjustmentData.getDate())) {
            request.setParam("date", inventoryAdjustmentData.getDate());
        }

        request.setParam("inventorysite", inventoryAdjustmentData.attribute("InventorySiteName"));
        request.setParam("inventorysiteid", inventoryAdjustmentData.attribute("InventorySiteId"));

        if (!StringUtil.isEmpty(inventoryAdjustmentData.attribute("TimeCreated"))) {
            request.setParam("timecreated", inventoryAdjustmentData.attribute("TimeCreated"));
        }

        if (!StringUtil.isEmpty(inventoryAdjustmentData.attribute("TimeModified"))) {
            request.setParam("timemodified", inventoryAdjustmentData.attribute("TimeModified"));
        }

        request.setParam("editsequence",
            inventoryAdjustmentData.attribute("EditSequence"));

        // The line count is written as decimal text, so three lines give the string 3.
        int items = inventoryAdjustmentData.getItemCount();
        request.setParam("itemcount", "" + items);
    }

    /**
     * Writes each line's values to the # parameters. With asRows true, every line also receives
     * the header fields and the rows@next value, followed by its own nextRow call, so N lines make
     * N nextRow calls. With asRows false, no nextRow call happens here.
     */
    private void writeItems(RequestParams request, InventoryAdjustmentData inventoryAdjustmentData,
        boolean asRows, String next) throws QbException {

        for (int i = 0; i < inventoryAdjustmentData.getItemCount(); i++) {

            request.setParam("itemid#", inventoryAdjustmentData.getItemId(i));
            request.setParam("itemname#", inventoryAdjustmentData.getItemName(i));
            request.setParam("itemlineid#", inventoryAdjustmentData.getItemLineId(i));
            request.setParam("itemnewquantity#", inventoryAdjustmentData.getItemNewQuantity(i));
            request.setParam("itemnewvalue#", inventoryAdjustmentData.getItemNewValue(i));
            request.setParam("itemquantitydiff#", inventoryAdjustmentData.getItemQuantityDiff(i));
            request.setParam("itemvaluediff#", inventoryAdjustmentData.getItemValueDiff(i));

            // Reads the lot number back from the same indexed attribute key that fillItems wrote.
            request.setParam("itemlotnumber#", inventoryAdjustmentData.attribute("Adjustments[" +
                i + "].LotNumber"));

            if (asRows) {
                writeResponseFields(request, inventoryAdjustmentData);
                request.setParam("rows@next", next);
                request.nextRow();
            }

        }

    }

    /**
     * Handles a response with no continuation by passing an empty next value to processResponse.
     */
    protected void processRequest(RequestParams request,
        InventoryAdjustmentData inventoryAdjustmentData)
        throws QbException {
        processResponse(request, inventoryAdjustmentData, "");
    }

    /**
     * Logs the response first, then chooses the row layout from outputitem. Any exception raised
     * on the way, including a QbException, is rethrown wrapped in a ValidationException.
     */
    protected void processResponse(RequestParams request,
        InventoryAdjustmentData inventoryAdjustmentData, String next)
        throws QbException {

        try {

            logResponse(request, inventoryAdjustmentData);

            String outputItem = request.getParam("outputitem");

            if (!StringUtil.isEmpty(outputItem)) {
                // In line-item mode, writeItems has already called nextRow once per line, so
                // returning here skips the final nextRow below. With zero lines, this path calls
                // nextRow not at all.
                if (outputItem.equals("lineitem")) {
                    writeItems(request, inventoryAdjustmentData, true, next);
                    return;
                }
            }

            // Default layout: the header fields plus every line's values are written, and then
            // nextRow is called once for the whole adjustment.
            writeResponseFields(request, inventoryAdjustmentData);
            writeItems(request, inventoryAdjustmentData, false, next);

            request.setParam("rows@next", next);
            request.nextRow();

        } catch (Exception ex) {
            throw new ValidationException(ex);
        }

    }

    /**
     * Writes to the named log at level 2 only when a logfile parameter is given. Value mode 0 logs
     * the full request XML under an Add heading; any other mode logs only the class name.
     */
    protected void logRequest(RequestParams request, InventoryAdjustmentData inventoryAdjustmentData)
        throws QbException {

        String logFileName = request.getParam("logfile");

        if (!StringUtil.isEmpty(logFileName)) {

            String logText = "";

            if (getValueMode() == 0) {
                logText += "Add request:\r\n" + inventoryAdjustmentData.getRequestXml() +
                    "\r\n";
            } else {
                logText += StringUtil.getClassName(this) + " request sent\r\n";
            }

            LogManager.getLogger(logFileName).log(2, "\r\n" + logText);

        }

    }

    /**
     * Logs the full response XML to the named log at level 2 when a logfile parameter is present;
     * otherwise it does nothing.
     */
    protected void logResponse(RequestParams request, InventoryAdjustmentData inventoryAdjustmentData)
        throws QbException {

        String logFileName = request.getParam("logfile");

        if (!StringUtil.isEmpty(logFileName)) {

            String logText = "";
            logText += "\r\nResponse:\r\n" + inventoryAdjustmentData.getResponseXml();

            LogManager.getLogger(logFileName).log(2, logText);

        }

    }

    /**
     * Passes a non-empty recordtofile value on as a RecordToFile attribute, with the value wrapped
     * in double quotes. An empty or missing value leaves the data unchanged.
     */
    @Override
    protected void addRecordToFile(RequestParams request, InventoryAdjustmentData inventoryAdjustmentData)
        throws QbException {

        String rtf = request.getParam("recordtofile");

        if (!StringUtil.isEmpty(rtf)) {
            inventoryAdjustmentData.attribute("RecordToFile=\"" + rtf + "\"");
        }

    }

}
