/*
 * Turns request parameters into a ReceivePayment item and turns the item back into output rows.
 * populateRequest copies the header fields, maps the autoapply text to a numeric code, then calls
 * applyToItems. In value mode 0, logged as Add, applyToItems clears and rebuilds the applied-to
 * lines; in mode 1, logged as Update, it edits existing lines by ref id using a per-line behavior
 * and can drop lines the request leaves out. processResponse writes the item's fields and lines
 * into params as one row or as one row per line.
 */
package IxveZo;

public class ReceivePaymentRequest extends QbRequestBase {
    /**
     * Names ending in '#' are the per-line applied-to fields that writeAppliedTo fills once for
     * each line; the custom-field outputs from the base class are appended at the end.
     */
    public static String outputSpec = "<output name='unusedpayment'                     desc='This property will contain the amount of the payment that was not applied to existing invoices.' /><output name='amount'                          desc='The amount of the payment received from the Customer.' /><output name='autoapply'                       desc='How the payment should be applied.' /><output name='appliedtoamount#'                desc='The amount to be applied.'/><output name='appliedtobalanceremaining#'      desc='The balance remaining to be applied.'/><output name='appliedtocreditappliedamount#'   desc='The credit applied amount to be applied.'/><output name='appliedtocreditmemoid#'          desc='The credit memo id to be applied.'/><output name='appliedtodiscountaccountid#'     desc='The discount account id to be applied.'/><output name='appliedtodiscountaccountname#'   desc='The discount account name to be applied.'/><output name='appliedtodiscountamount#'        desc='The discount amount to be applied.'/><output name='appliedtopaymentamount#'         desc='The credit memo id to be applied.'/><output name='appliedtorefid#'                 desc='The ref id to be applied.'/><output name='appliedtoreferencenumber#'       desc='The ref number to be applied.'/><output name='appliedtotxndate#'               desc='The txn date to be applied.'/><output name='appliedtotxntype#'               desc='The txn type to be applied.'/><output name='accountsreceivableid'            desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/><output name='accountsreceivablename'          desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/><output name='customerid'                      desc='The Customer id property indicates the Customer who has purchased goods or services from the company.'/><output name='customername'                    desc='The Customer name property indicates the Customer who has purchased goods or services from the company.'/><output name='deposittoaccountid'              desc='The account that the payment should be deposited to.'/><output name='deposittoaccountname'            desc='The account that the payment should be deposited to.'/><output name='paymentmethodid'                 desc='This property is used to reference an object that is already done within QuickBooks. '/><output name='paymentmethodname'               desc='This property is used to reference an object that is already done within QuickBooks. '/><output name='memo'                            desc='A memo to appear on internal reports.'/><output name='id'                              desc='An Id is an alphanumerical identifier assigned by the server whenever an object is added to QuickBooks. '/><output name='txnnumber'                       desc='The transaction number.' /><output name='referencenumber'                 desc='This is the reference number assigned to a transaction. '/><output name='timecreated'                     desc='The time the payment was created.'/><output name='timemodified'                    desc='The time the payment was modified.'/><output name='date'                            desc='The date of the transaction.'/>" + QbRequestBase.customFieldOutputParams;

    /**
     * The appliedto_behavior input is offered only in value mode 1, because only that mode reads a
     * behavior for each line in applyToItems.
     */
    protected String getInputSpec() {
        String behaviorInput;
        StringBuilder sb = new StringBuilder();
        sb.append("<input name='customername'               desc='The name of the customer. Either id or name must be provided.' />");
        sb.append("<input name='customerid'                      desc='The id of the customer. Either id or name must be provided.' />");
        sb.append("<input name='autoapply'                       desc='How the payment should be applied.' value='ExistingTransactions,FutureTransactions,Custom' />");
        sb.append("<input name='appliedtorefid#'                 desc='The ref id to be applied. In a ReceivePayment message, each AppliedTo aggregate represents the transaction that this part of the payment is being applied to.' />");
        sb.append("<input name='appliedtocreditappliedamount#'   desc='The credit applied amount to be applied.' />");
        sb.append("<input name='appliedtocreditmemoid#'          desc='The credit memo id to be applied.' />");
        sb.append("<input name='appliedtodiscountaccountid#'     desc='The discount account id to be applied.' />");
        sb.append("<input name='appliedtodiscountaccountname#'   desc='The discount account name to be applied.' />");
        sb.append("<input name='appliedtodiscountamount#'        desc='The discount amount to be applied.' />");
        sb.append("<input name='appliedtopaymentamount#'         desc='The payment amount to be applied.' />");
        if (getValueMode() == 1) {
            behaviorInput = "<input name=appliedto_behavior#  desc='The behavior for the appliedto. This is required for updating appliedto. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>";
        } else {
            behaviorInput = "";
        }
        sb.append(behaviorInput);
        sb.append("<input name='accountsreceivableid'            desc='A reference to the Accounts Receivable account where the money received from this transaction will go. This may be done with its Id or its full Name.' />");
        sb.append("<input name='accountsreceivablename'          desc='A reference to the Accounts Receivable account where the money received from this transaction will go. This may be done with its Id or its full Name.' />");
        sb.append("<input name='deposittoaccountid'              desc='The account id that the payment should be deposited to.' />");
        sb.append("<input name='deposittoaccountname'            desc='The account name that the payment should be deposited to.' />");
        sb.append("<input name='memo'                            desc='A memo to appear on internal reports.' />");
        sb.append("<input name='referencenumber'                 desc='The number of the ReceivePayment' />");
        sb.append("<input name='paymentmethodid'                 desc='The id of the paymentmethod to update.' />");
        sb.append("<input name='paymentmethodname'               desc='A reference to the method of payment used. e.g. Cash.' />");
        sb.append("<input name='date'                            desc='The date of the transaction. The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02.' />");
        return sb.toString();
    }

    /**
     * Runs once for each indexed appliedtorefid value, and each pass resolves which line of the
     * item it targets before copying that line's fields.
     */
    protected void applyToItems(RequestParams params, ReceivePayment item) throws QbException {
        int matchedIndex = params.getCount("appliedtorefid");
        String[] appliedToRefIds = null;
        // Existing ref ids are copied before any edit, because the lines are changed below and the
        // deleteabsentlines pass must compare against the lines the item had on arrival.
        if (getValueMode() == 1) {
            appliedToRefIds = new String[item.getAppliedToCount()];
            for (int i = 0; i < item.getAppliedToCount(); i++) {
                appliedToRefIds[i] = item.getAppliedToRefId(i);
            }
        } else if (getValueMode() == 0) {
            // Dropping the existing lines means the i-th appended line sits at position i, so
            // index can stay equal to i in add mode.
            item.clearAppliedTo();
        }
        // Comma-terminated list of the ref ids the request handled with a non-ADD behavior, for
        // example 'A,B,'; the deleteabsentlines pass keeps these lines.
        String deleteRefIds = "";
        for (int i = 0; i < matchedIndex; i++) {
            String refId = params.getIndexedValue("appliedtorefid", i);
            String creditAppliedAmount = params.getIndexedValue("appliedtocreditappliedamount", i);
            String creditAppliedMemoId = params.getIndexedValue("appliedtocreditmemoid", i);
            String discountAccountId = params.getIndexedValue("appliedtodiscountaccountid", i);
            String discountAccountName = params.getIndexedValue("appliedtodiscountaccountname", i);
            String discountAmount = params.getIndexedValue("appliedtodiscountamount", i);
            String paymentAmount = params.getIndexedValue("appliedtopaymentamount", i);
            String behavior = params.getIndexedValue("appliedto_behavior", i);
            // Starts as the position in the request; update mode replaces it with the position of
            // the matched or newly appended line.
            int index = i;
            if (getValueMode() == 1) {
                // Every line in update mode needs a behavior, and an empty one aborts the whole
                // request with a ValidationException.
                if (StringUtil.isEmpty(behavior)) {
                    throw new ValidationException("The appliedto_behavior must be specified for Update items.");
                } else if (!behavior.toUpperCase().equals("ADD")) {
                    // The ref id is recorded before the search, so it counts as handled even when
                    // no existing line matches.
                    deleteRefIds = deleteRefIds + refId + ",";
                    int j = 0;
                    while (true) {
                        if (j >= item.getAppliedToCount()) {
                            break;
                        } else if (item.getAppliedToRefId(j).equals(refId)) {
                            index = j;
                            break;
                        } else {
                            j++;
                        }
                    }
                    // Not found among the existing lines: append a new one.
                    if (j == item.getAppliedToCount()) {
                        index = j;
                        item.addAppliedTo();
                    }
                } else {
                    // ADD always appends a new line, even when the ref id already exists, and
                    // targets that last line.
                    item.addAppliedTo();
                    index = item.getAppliedToCount() - 1;
                }
                // DELETE removes the matched line and skips the field setters; for a ref id with
                // no existing line this appends an empty line and removes it again, leaving the
                // count unchanged.
                if (behavior.toUpperCase().equals("DELETE")) {
                    item.removeAppliedTo(index);
                    continue;
                }
            } else if (getValueMode() == 0) {
                // Applied-to lines are refused when autoapply is ExistingTransactions; an empty
                // value or any other value lets the line through.
                if (!StringUtil.isEmpty(params.getValue("autoapply")) && params.getValue("autoapply").equals("ExistingTransactions")) {
                    throw new ValidationException("AutoApply must be set to either Custom or FutureTransactions if ApplyTo level details are specified when inserting a ReceivePayment!");
                }
                item.addAppliedTo();
            }
            // Fields that fail hasValue are left untouched, so in update mode they keep the
            // matched line's current value.
            if (hasValue(refId)) {
                item.setAppliedToRefId(index, refId);
            }
            if (hasValue(creditAppliedAmount)) {
                item.setAppliedToCreditAppliedAmount(index, creditAppliedAmount);
            }
            if (hasValue(creditAppliedMemoId)) {
                item.setAppliedToCreditMemoId(index, creditAppliedMemoId);
            }
            if (hasValue(discountAccountId)) {
                item.setAppliedToDiscountAccountId(index, discountAccountId);
            }
            if (hasValue(discountAccountName)) {
                item.setAppliedToDiscountAccountName(index, discountAccountName);
            }
            if (hasValue(discountAmount)) {
                item.setAppliedToDiscountAmount(index, discountAmount);
            }
            if (hasValue(paymentAmount)) {
                item.setAppliedToPaymentAmount(index, paymentAmount);
            }
        }
        // Every line that existed on arrival and is missing from deleteRefIds is removed when
        // deleteabsentlines contains receivepaymentlineitems, compared in lower case. Example:
        // original ref ids A, B and C, and a request that updates A and deletes B, give
        // deleteRefIds 'A,B,', so the line with ref id C is removed. Only mode 1 reaches this
        // pass, which is the mode that filled appliedToRefIds.
        if (getValueMode() == 1 && !StringUtil.isEmpty(params.getValue("deleteabsentlines"))
                && params.getValue("deleteabsentlines").toLowerCase().contains("receivepaymentlineitems")) {
            for (int i = 0; i < appliedToRefIds.length; i++) {
                String existingRefId = appliedToRefIds[i];
                // The leading comma and the trailing one make the search match whole ids, so 'A'
                // does not match inside 'BA,'.
                if (("," + deleteRefIds).indexOf("," + existingRefId + ",") == -1) {
                    int j = 0;
                    while (true) {
                        if (j < item.getAppliedToCount()) {
                            // Only the first match is removed; new lines are appended at the end,
                            // so an original line comes before any ADD line that shares its ref
                            // id.
                            if (existingRefId.equals(item.getAppliedToRefId(j))) {
                                item.removeAppliedTo(j);
                                break;
                            }
                            j++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies each header parameter that passes hasValue onto the item, so absent parameters leave
     * the item's current value; the applied-to lines are handled last, by applyToItems.
     */
    protected void populateRequest(RequestParams params, ReceivePayment item) throws QbException {
        String customername = params.getValue("customername");
        if (hasValue(customername)) {
            item.setCustomerName(customername);
        }
        String customerid = params.getValue("customerid");
        if (hasValue(customerid)) {
            item.setCustomerId(customerid);
        }
        String amount = params.getValue("amount");
        if (hasValue(amount)) {
            item.setAmount(amount);
        }
        // Known text maps to a code: ExistingTransactions gives 2, FutureTransactions 1 and Custom
        // 3. Unrecognised text is ignored and leaves the code unchanged, and writeOutputFields
        // applies the reverse mapping.
        String autoapply = params.getValue("autoapply");
        if (!StringUtil.isEmpty(autoapply)) {
            if (autoapply.equals("ExistingTransactions")) {
                item.setAutoApply(2);
            } else if (autoapply.equals("FutureTransactions")) {
                item.setAutoApply(1);
            } else if (autoapply.equals("Custom")) {
                item.setAutoApply(3);
            }
        }
        String accountsreceivableid = params.getValue("accountsreceivableid");
        if (hasValue(accountsreceivableid)) {
            item.setAccountsReceivableId(accountsreceivableid);
        }
        String accountsreceivablename = params.getValue("accountsreceivablename");
        if (hasValue(accountsreceivablename)) {
            item.setAccountsReceivableName(accountsreceivablename);
        }
        String deposittoaccountid = params.getValue("deposittoaccountid");
        if (hasValue(deposittoaccountid)) {
            item.setDepositToAccountId(deposittoaccountid);
        }
        String deposittoaccountname = params.getValue("deposittoaccountname");
        if (hasValue(deposittoaccountname)) {
            item.setDepositToAccountName(deposittoaccountname);
        }
        String memo = params.getValue("memo");
        if (hasValue(memo)) {
            item.setMemo(memo);
        }
        String referencenumber = params.getValue("referencenumber");
        if (hasValue(referencenumber)) {
            item.setReferenceNumber(referencenumber);
        }
        String paymentmethodname = params.getValue("paymentmethodname");
        if (hasValue(paymentmethodname)) {
            item.setPaymentMethodName(paymentmethodname);
        }
        String paymentmethodid = params.getValue("paymentmethodid");
        if (hasValue(paymentmethodid)) {
            item.setPaymentMethodId(paymentmethodid);
        }
        String date = params.getValue("date");
        if (hasValue(date)) {
            item.setDate(formatDate(date));
        }
        applyToItems(params, item);
    }

    /**
     * Adds one custom field for each indexed customfield_name that is not empty, paired with the
     * customfield_value at the same index, and a missing value becomes an empty string. The
     * transaction id is set from the item's id whenever any name is counted, and set again once a
     * field has actually been added.
     */
    protected void populateCustomFields(RequestParams params, ReceivePayment item) throws QbException {
        boolean changed = false;
        int customFieldAddCount = params.getCount("customfield_name");
        if (customFieldAddCount > 0) {
            item.setCustomFieldTxnId(item.getId());
        }
        for (int i = 0; i < customFieldAddCount; i++) {
            String name = params.getIndexedValue("customfield_name", i);
            if (!StringUtil.isEmpty(name)) {
                String value = params.getIndexedValue("customfield_value", i);
                if (value == null) {
                    value = "";
                }
                item.addCustomField(name, value);
                changed = true;
            }
        }
        if (changed) {
            item.setCustomFieldTxnId(item.getId());
        }
    }

    /**
     * Delegates to processResponse with an empty row index and an empty next-row value; nextRow is
     * not passed on.
     */
    protected void processDefault(RequestParams params, ReceivePayment item, String nextRow) throws QbException {
        processResponse(params, item, "", "");
    }

    /**
     * Logs the response and marks the request ready before writing output. With outputitem equal
     * to applyto, one row is added for each applied-to line, each repeating the header fields, so
     * an item with no lines adds no rows. Otherwise the header fields and the per-line values are
     * set and exactly one row is added.
     */
    protected void processResponse(RequestParams params, ReceivePayment item, String rowIndex, String rowsNext) throws QbException {
        logResponse(params, item);
        this.ready = true;
        String outputItem = params.getValue("outputitem");
        if (!StringUtil.isEmpty(outputItem) && outputItem.equals("applyto")) {
            writeAppliedTo(params, item, true, rowsNext);
            return;
        }
        writeOutputFields(params, item);
        writeAppliedTo(params, item, false, rowsNext);
        params.setValue("rows@next", rowsNext);
        params.addRow();
    }

    /**
     * Copies the header fields and the custom fields read from the raw response into params.
     * timecreated, timemodified and date are set only when not empty, and an autoapply code other
     * than 1, 2 or 3 sets no autoapply value.
     */
    private void writeOutputFields(RequestParams params, ReceivePayment item) throws QbException {
        params.setValue("id", item.getId());
        params.setValue("referencenumber", item.getReferenceNumber());
        params.setValue("unusedpayment", item.getUnusedPayment());
        params.setValue("amount", item.getAmount());
        if (item.getAutoApply() == 2) {
            params.setValue("autoapply", "ExistingTransactions");
        } else if (item.getAutoApply() == 1) {
            params.setValue("autoapply", "FutureTransactions");
        } else if (item.getAutoApply() == 3) {
            params.setValue("autoapply", "Custom");
        }
        params.setValue("accountsreceivableid", item.getAccountsReceivableId());
        params.setValue("accountsreceivablename", item.getAccountsReceivableName());
        params.setValue("customerid", item.getCustomerId());
        params.setValue("customername", item.getCustomerName());
        params.setValue("txnnumber", item.getAttribute("TransactionNumber"));
        if (!StringUtil.isEmpty(item.getAttribute("TimeCreated"))) {
            params.setValue("timecreated", item.getAttribute("TimeCreated"));
        }
        if (!StringUtil.isEmpty(item.getAttribute("TimeModified"))) {
            params.setValue("timemodified", item.getAttribute("TimeModified"));
        }
        params.setValue("deposittoaccountid", item.getDepositToAccountId());
        params.setValue("deposittoaccountname", item.getDepositToAccountName());
        params.setValue("paymentmethodid", item.getPaymentMethodId());
        params.setValue("paymentmethodname", item.getPaymentMethodName());
        params.setValue("memo", item.getMemo());
        if (!StringUtil.isEmpty(item.getDate())) {
            params.setValue("date", item.getDate());
        }
        readCustomFields(params, item.getResponse());
    }

    /**
     * Sets the '#' fields for each applied-to line in order, skipping an empty txn date. When
     * applyToRowInOutput is true, each line is completed with the header fields and rows@next and
     * added as its own row; when false, no row is added here and the caller adds one.
     */
    private void writeAppliedTo(RequestParams params, ReceivePayment item, boolean applyToRowInOutput, String rowsNext) throws QbException {
        int numberOfTransactionsToApply = item.getAppliedToCount();
        int i = 0;
        while (i < numberOfTransactionsToApply) {
            params.setValue("appliedtoamount#", item.getAppliedToAmount(i));
            params.setValue("appliedtobalanceremaining#", item.getAppliedToBalanceRemaining(i));
            params.setValue("appliedtocreditappliedamount#", item.getAppliedToCreditAppliedAmount(i));
            params.setValue("appliedtocreditmemoid#", item.getAppliedToCreditMemoId(i));
            params.setValue("appliedtodiscountaccountid#", item.getAppliedToDiscountAccountId(i));
            params.setValue("appliedtodiscountaccountname#", item.getAppliedToDiscountAccountName(i));
            params.setValue("appliedtodiscountamount#", item.getAppliedToDiscountAmount(i));
            params.setValue("appliedtopaymentamount#", item.getAppliedToPaymentAmount(i));
            params.setValue("appliedtorefid#", item.getAppliedToRefId(i));
            params.setValue("appliedtoreferencenumber#", item.getAppliedToReferenceNumber(i));
            if (!StringUtil.isEmpty(item.getAppliedToTxnDate(i))) {
                params.setValue("appliedtotxndate#", item.getAppliedToTxnDate(i));
            }
            params.setValue("appliedtotxntype#", item.getAppliedToTxnType(i));
            if (applyToRowInOutput) {
                writeOutputFields(params, item);
                params.setValue("rows@next", rowsNext);
                params.addRow();
            }
            i++;
        }
    }

    /**
     * Logs at level 2 only when a logfile parameter is given. Mode 1 is labelled Update and mode 0
     * Add, each with the request text; any other mode logs only the class name and no request
     * body.
     */
    protected void logRequest(RequestParams params, ReceivePayment item) throws QbException {
        String logFile = params.getValue("logfile");
        if (!StringUtil.isEmpty(logFile)) {
            String logText = "";
            if (getValueMode() == 1) {
                logText = logText + "Update request:\r\n" + item.getRequest() + "\r\n";
            } else if (getValueMode() == 0) {
                logText = logText + "Add request:\r\n" + item.getRequest() + "\r\n";
            } else {
                logText = logText + StringUtil.getClassName(this) + " request sent\r\n";
            }
            LogManager.getLog(logFile).log(2, "\r\n" + logText);
        }
    }

    /**
     * Writes the raw response to the same log file, and only when logfile is set.
     */
    protected void logResponse(RequestParams params, ReceivePayment item) throws QbException {
        String logFile = params.getValue("logfile");
        if (!StringUtil.isEmpty(logFile)) {
            LogManager.getLog(logFile).log(2, "\r\nResponse:\r\n" + item.getResponse());
        }
    }
}
