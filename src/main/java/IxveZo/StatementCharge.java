/*
 * Moves a single statement charge between flat request parameters and a StatementChargeData.
 * fillRequest copies each supplied field and pads the amount to at least two decimal places.
 * fillCustomFields adds name and value pairs from the indexed customfield parameters.
 * processResponse logs the response, calls writeOutputFields to copy the returned fields and
 * custom fields into the current row, and then ends that row with the given rows@next value.
 * logRequest, logResponse and addRecordToFile key off the logfile and recordtofile parameters.
 */
package IxveZo;

public class StatementCharge extends QbRequestBase {

    /**
     * Output parameters for a returned charge. The list ends with whatever customFieldOutputParams
     * holds, after the fixed entries.
     */
    public static String outputSchema =
        "<output name=id                          desc='The unique identifier for this " +
            "statement charge.'/>" +
        "<output name=txnnumber                   desc='The transaction number.'/>" +
        "<output name=referencenumber             desc='The transaction reference number." +
            "'/>" +
        "<output name=customername                desc='The name of the customer on the " +
            "statement charge.'/>" +
        "<output name=customerid                  desc='The id of the customer on the " +
            "statement charge.'/>" +
        "<output name=date                        desc='The date of the transaction.'/>" +
        "<output name=itemname                    desc='The item name.'/>" +
        "<output name=itemid                      desc='The item identifier.'/>" +
        "<output name=quantity                    desc='Quantity in stock for this " +
            "inventory item.'/>" +
        "<output name=unitofmeasure               desc='Unit of measure describing the " +
            "Quantity.'/>" +
        "<output name=rate                        desc='The unit rate charged for this " +
            "item.'/>" +
        "<output name=amount                      desc='Total amount for this item.'/>" +
        "<output name=balance                     desc='The unpaid amount for this " +
            "statement charge.'/>" +
        "<output name=description                 desc='A textual description for the " +
            "statement charge.'/>" +
        "<output name=accountsreceivable          desc='A reference to the Accounts " +
            "Receivable account where the money received from this transaction will go.'/>" +
        "<output name=accountsreceivableid        desc='A reference to the Accounts " +
            "Receivable account where the money received from this transaction will go.'/>" +
        "<output name=class                       desc='A reference to the class of " +
            "transaction.'/>" +
        "<output name=classid                     desc='A reference to the class of " +
            "transaction.'/>" +
        "<output name=billeddate                  desc='Date when the customer was billed." +
            "'/>" +
        "<output name=duedate                     desc='Date when the payment is due." +
            "'/>" +
        "<output name=ispaid                      desc='Indicates whether this statement " +
            "charge has been paid.'/>" +
        "<output name=timecreated                 desc='The time the statement charge was " +
            "created.'/>" +
        "<output name=timemodified                desc='The time the statement charge was " +
            "modified.'/>" + customFieldOutputParams;

    /**
     * Input parameters accepted when filling a request. balance, ispaid, txnnumber and the time
     * stamps appear only in the output list.
     */
    protected String getInputSchema() {
        return
            "<input name=referencenumber             desc='The transaction reference " +
                "number.'/>" +
            "<input name=customername                desc='The name of the customer on " +
                "the statement charge.'/>" +
            "<input name=customerid                  desc='The id of the customer on the " +
                "statement charge.'/>" +
            "<input name=date                        desc='The date of the transaction." +
                "'/>" +
            "<input name=itemname                    desc='The item name.'/>" +
            "<input name=itemid                      desc='The item identifier.'/>" +
            "<input name=quantity                    desc='Quantity in stock for this " +
                "inventory item.'/>" +
            "<input name=unitofmeasure               desc='Unit of measure describing " +
                "the Quantity.'/>" +
            "<input name=rate                        desc='The unit rate charged for this " +
                "item.'/>" +
            "<input name=amount                      desc='Total amount for this item." +
                "'/>" +
            "<input name=description                 desc='A textual description for " +
                "the statement charge.'/>" +
            "<input name=accountsreceivable          desc='A reference to the Accounts " +
                "Receivable account where the money received from this transaction " +
                "will go.'/>" +
            "<input name=accountsreceivableid        desc='A reference to the Accounts " +
                "Receivable account where the money received from this transaction " +
                "will go.'/>" +
            "<input name=class                       desc='A reference to the class of " +
                "transaction.'/>" +
            "<input name=classid                     desc='A reference to the class of " +
                "transaction.'/>" +
            "<input name=billeddate                  desc='Date when the customer was " +
                "billed.'/>" +
            "<input name=duedate                     desc='Date when the payment is due." +
                "'/>";
    }

    /**
     * Copies every parameter that is not null, so an empty string still overwrites the field. Any
     * exception, including one from formatDate or a setter, is rethrown wrapped in a
     * ValidationException.
     */
    protected void fillRequest(RequestParams request, StatementChargeData statementChargeData)
        throws QbException {
        try {
            if (request.getParam("referencenumber") != null) {
                statementChargeData.setReferenceNumber(request.
                    getParam("referencenumber"));
            }

            if (request.getParam("customername") != null) {
                statementChargeData.setCustomerName(request.
                    getParam("customername"));
            }

            if (request.getParam("customerid") != null) {
                statementChargeData.setCustomerId(request.
                    getParam("customerid"));
            }

            // Dates pass through formatDate, and the billed and due dates below do the same.
            if (request.getParam("date") != null) {
                statementChargeData.setDate(formatDate(request.getParam("date")));
            }

            if (request.getParam("itemname") != null) {
                statementChargeData.setItemName(request.getParam("itemname"));
            }

            if (request.getParam("itemid") != null) {
                statementChargeData.setItemId(request.getParam("itemid"));
            }

            if (request.getParam("quantity") != null) {
                statementChargeData.setQuantity(request.getParam("quantity"));
            }

            if (request.getParam("customerid") != null) {
                statementChargeData.setCustomerId(request.getParam("customerid"));
            }

            // Unit of measure has no setter and is stored as an attribute. writeOutputFields reads
            // it back under the UnitOfMeasure key.
            if (request.getParam("unitofmeasure") != null) {
                statementChargeData.attribute("UnitOfMeasure=" + request.getParam(
                    "unitofmeasure"));
            }

            if (request.getParam("rate") != null) {
                statementChargeData.setRate(request.getParam("rate"));
            }

            // Pads the amount to at least two digits after its last decimal separator, whichever
            // of dot or comma comes last. For example, 12 becomes 12.00, 12. becomes 12.00, 12.5
            // becomes 12.50, 1.234,5 becomes 1.234,50, and 12.345 is left as is.
            if (request.getParam("amount") != null) {
                String amount = request.getParam("amount");
                // Holds the position of the last dot, replaced below by that of the last comma
                // when the comma comes later. A value of -1 means neither separator occurs.
                int comma = amount.lastIndexOf(".");

                if (amount.lastIndexOf(",") > comma) {
                    comma = amount.lastIndexOf(",");
                }

                if (comma == -1) {
                    amount += ".00";
                } else if (comma == amount.length() - 1) {
                    amount += "00";
                } else if (comma == amount.length() - 2) {
                    amount += "0";
                }

                statementChargeData.setAmount(amount);

            }

            if (request.getParam("description") != null) {
                statementChargeData.setDescription(request.
                    getParam("description"));
            }

            if (request.getParam("accountsreceivable") != null) {
                statementChargeData.setAccountsReceivable(request.
                    getParam("accountsreceivable"));
            }

            if (request.getParam("accountsreceivableid") != null) {
                statementChargeData.setAccountsReceivableId(request.
                    getParam("accountsreceivableid"));
            }

            if (request.getParam("class") != null) {
                statementChargeData.setClassName(request.getParam("class"));
            }

            if (request.getParam("classid") != null) {
                statementChargeData.setClassId(request.getParam("classid"));
            }

            if (request.getParam("billeddate") != null) {
                statementChargeData.setBilledDate(formatDate(request.getParam("billeddate")));
            }

            if (request.getParam("duedate") != null) {
                statementChargeData.setDueDate(formatDate(request.getParam("duedate")));
            }
        } catch (Exception ex) {
            throw new ValidationException(ex);
        }

    }

    /**
     * Adds one custom field per non-empty customfield_name, paired with the customfield_value at
     * the same index. A missing value becomes the empty string. Blank names are skipped without
     * shifting the index used for later values.
     */
    protected void fillCustomFields(RequestParams request, StatementChargeData statementChargeData)
        throws QbException {

        int customFieldCount = request.getCount("customfield_name");
        boolean modified = false;

        if (customFieldCount > 0) {
            statementChargeData.setId(statementChargeData.getId());
        }

        for (int i = 0; i < customFieldCount; i++) {

            String customFieldName = request.getParam("customfield_name",
                i);

            if (!StringUtil.isEmpty(customFieldName)) {
                String customFieldValue = request.getParam("customfield_value",
                    i);

                if (customFieldValue == null) {
                    customFieldValue = "";
                }

                statementChargeData.addCustomField(customFieldName,
                    customFieldValue);

                modified = true;

            }

        }

        if (modified) {
            statementChargeData.setId(statementChargeData.getId());
        }

    }

    /**
     * Used when there is no continuation: it passes an empty next value.
     */
    protected void processRequest(RequestParams request,
        StatementChargeData statementChargeData) throws QbException {
        processResponse(request, statementChargeData, "");
    }

    /**
     * Writes the returned charge with one nextRow call: writeOutputFields fills the row and
     * rows@next carries the continuation value. Failures are rethrown as ValidationException.
     */
    protected void processResponse(RequestParams request,
        StatementChargeData statementChargeData, String next) throws QbException {

        try {

            logResponse(request, statementChargeData);

            request.getParam("outputitem");
            writeOutputFields(request, statementChargeData);

            request.setParam("rows@next", next);

            request.nextRow();

        } catch (Exception ex) {
            throw new ValidationException(ex);
        }

    }

    private String extractTag(String text, String tag) {

        String out = "";
        int p1 = text.indexOf("<" + tag + ">") + ("<" + tag + ">").length();
        int p2 = text.indexOf("</" + tag + ">");

        if (p2 > p1) {
            out = text.substring(p1, p2);
        }

        return StringUtil.unescape(out);
    }

    /**
     * Copies the returned fields into the current row, turning the paid flag into a string by
     * concatenation. It then adds the custom fields found in the response XML through
     * readCustomFields.
     */
    protected void writeOutputFields(RequestParams request, StatementChargeData statementChargeData)
        throws QbException {
        logResponse(request, statementChargeData);
        request.setParam("id", statementChargeData.getId());
        request.setParam("txnnumber",
            statementChargeData.attribute("TransactionNumber"));
        request.setParam("referencenumber", statementChargeData.getReferenceNumber());
        request.setParam("customername", statementChargeData.getCustomerName());
        request.setParam("customerid", statementChargeData.getCustomerId());
        request.setParam("date", statementChargeData.getDate());
        request.setParam("itemname", statementChargeData.getItemName());
        request.setParam("itemid", statementChargeData.getItemId());
        request.setParam("quantity", statementChargeData.getQuantity());
        request.setParam("unitofmeasure",
            statementChargeData.attribute("UnitOfMeasure"));
        request.setParam("rate", statementChargeData.getRate());
        request.setParam("amount", statementChargeData.getAmount());
        request.setParam("balance", statementChargeData.getBalance());
        request.setParam("description", statementChargeData.getDescription());
        request.setParam("accountsreceivable", statementChargeData.getAccountsReceivable());
        request.setParam("accountsreceivableid", statementChargeData.
            getAccountsReceivableId());

        request.setParam("class", statementChargeData.getClassName());
        request.setParam("classid", statementChargeData.getClassId());

        request.setParam("billeddate", statementChargeData.getBilledDate());
        request.setParam("duedate", statementChargeData.getDueDate());
        request.setParam("ispaid", statementChargeData.getPaidFlag() + "");

        // These three come from attributes of the returned data rather than from getters.
        request.setParam("editsequence", statementChargeData.attribute("EditSequence"));
        request.setParam("timecreated", statementChargeData.attribute("TimeCreated"));
        request.setParam("timemodified", statementChargeData.attribute("TimeModified"));

        readCustomFields(request, statementChargeData.getResponseXml());

    }

    /**
     * Logs at level 2 to the file named by logfile, only when one is given. Value mode 1 logs the
     * request XML as an update, mode 0 logs it as an add, and any other mode logs only the class
     * name.
     */
    protected void logRequest(RequestParams request, StatementChargeData statementChargeData)
        throws QbException {

        String logFileName = request.getParam("logfile");

        if (!StringUtil.isEmpty(logFileName)) {

            String logText = "";

            if (getValueMode() == 1) {
                logText += "Update request:\r\n" + statementChargeData.getRequestXml() +
                    "\r\n";
            } else if (getValueMode() == 0) {
                logText += "Add request:\r\n" + statementChargeData.getRequestXml() +
                    "\r\n";
            } else {
                logText += StringUtil.getClassName(this) + " request sent\r\n";
            }

            LogManager.getLogger(logFileName).log(2, "\r\n" + logText);

        }

    }

    /**
     * Logs the full response XML at level 2 when a logfile parameter is present.
     */
    protected void logResponse(RequestParams request, StatementChargeData statementChargeData)
        throws QbException {

        String logFileName = request.getParam("logfile");

        if (!StringUtil.isEmpty(logFileName)) {

            String logText = "";
            logText += "\r\nResponse:\r\n" + statementChargeData.getResponseXml();

            LogManager.getLogger(logFileName).log(2, logText);

        }

    }

    /**
     * A non-empty recordtofile value is stored as a RecordToFile attribute wrapped in double
     * quotes; otherwise nothing changes.
     */
    @Override
    protected void addRecordToFile(RequestParams request, StatementChargeData statementChargeData)
        throws QbException {
        String rtf = request.getParam("recordtofile");
        if (!StringUtil.isEmpty(rtf)) {
            statementChargeData.attribute("RecordToFile=\"" + rtf + "\"");
        }
    }

}
