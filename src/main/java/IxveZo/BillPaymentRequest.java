/*
 * Turns request parameters into a bill payment object and writes that object back out as result
 * rows. readBillPayment copies the header fields and the payment method into BillPaymentData, then
 * calls readAppliedTo, which rebuilds the applied-to lines on an add or edits them by refid on an
 * update, depending on getValueMode. On the way out, writeOutput logs the response and emits
 * either one row for the whole payment or one row per applied-to line. writeBillPayment and
 * writeAppliedTo fill the columns named in the schemas. Request and response text go to the file
 * named by the logfile parameter when one is given.
 */
package IxveZo;

//--- CLASS DEFINITION

public class BillPaymentRequest extends QbRequestBase {
	/**
	 * Output column descriptors for a bill payment, with customFieldOutputParams appended at the
	 * end. Names ending in # are the per-line columns that writeAppliedTo sets once for each
	 * applied-to item.
	 */
	public static String outputSchema = buildOutputAddress("", "BillPayment")
	//--- Bill Payment request properties
	+ "<output name='amount'                          desc='The amount of the payment received from the Customer.' />"
	+ "<output name='accountspayableid'               desc='A reference to the Accounts Payable account where the money received from this transaction will go.' />"
	+ "<output name='accountspayable'                 desc='A reference to the Accounts Payable account where the money received from this transaction will go.' />"
	+ "<output name='appliedtoamount#'                desc='The amount to be applied.'/>"
	+ "<output name='appliedtobalanceremaining#'      desc='The balance remaining to be applied.'/>"
	+ "<output name='appliedtocreditamount#'          desc='The credit applied amount to be applied.'/>"
	+ "<output name='appliedtocreditmemoid#'          desc='The credit memo id to be applied.'/>"
	+ "<output name='appliedtodiscountaccountid#'     desc='The discount account id to be applied.'/>"
	+ "<output name='appliedtodiscountaccountname#'   desc='The discount account name to be applied.'/>"
	+ "<output name='appliedtodiscountamount#'        desc='The discount amount to be applied.'/>"
	+ "<output name='appliedtorefid#'                 desc='The ref id to be applied.'/>"
	+ "<output name='appliedtoreferencenumber#'       desc='The ref number to be applied.'/>"
	+ "<output name='appliedtotxndate#'               desc='The txn date to be applied.'/>"
	+ "<output name='appliedtotxntype#'               desc='The txn type to be applied.'/>"
	+ "<output name='bankaccountid'                   desc='A refers to the account from which the funds are being drawn for this bill payment. This property is only applicable to the Check PaymentMethod.' />"
	+ "<output name='bankaccountname'                 desc='A refers to the account from which the funds are being drawn for this bill payment. This property is only applicable to the Check PaymentMethod.' />"
	+ "<output name='creditcardid'                    desc='A refers to the credit card account to which this payment is being charged. This property is only applicable to the CreditCard PaymentMethod' />"
	+ "<output name='creditcardname'                  desc='A refers to the credit card account to which this payment is being charged. This property is only applicable to the CreditCard PaymentMethod' />"
	+ "<output name='istobeprinted'                   desc='Indicates whether or not the transaction is to be printed. If set to true, the \"To Be Printed\" box in the QuickBooks user interface will be checked. This only works for check payment.' />"
	+ "<output name='memo'                            desc='A memo to appear on internal reports.'/>"
	+ "<output name='payeeid'                         desc='A reference to entity from whom merchandise was purchased.' />"
	+ "<output name='payeename'                       desc='A reference to entity from whom merchandise was purchased.' />"
	+ "<output name='paymentmethod'                   desc='Indicates whether the Bill Payment is being made with a check or a credit card.' />"
		
	//--- Standard additional properties
	+ "<output name='id'                              desc='An Id is an alphanumerical identifier assigned by the server whenever an object is added to QuickBooks. '/>"
	+ "<output name='referencenumber'                 desc='The reference number assigned to a transaction.'/>"
	+ "<output name='date'                            desc='The date of the transaction.'/>"
	+ "<output name='timecreated'                     desc='The time the invoice was created.'/>"
	+ "<output name='timemodified'                    desc='The time the invoice was modified.'/>"
	+ customFieldOutputParams
	;
	
	//------------------------------------------------------------------------------------------
	// Property: inputschema
	//------------------------------------------------------------------------------------------
	protected String buildInputSchema() {
		// The appliedto_behavior# input is offered only in value mode 1, because readAppliedTo
		// requires a behavior on every update row and ignores it otherwise.
		return 
		"<input name='accountspayableid'          desc='A reference to the Accounts Payable account where the money received from this transaction will go.' />"
		+ "<input name='accountspayable'                 desc='A reference to the Accounts Payable account where the money received from this transaction will go.' />"
		+ "<input name='appliedtorefid#'                 desc='The ref id to be applied. In a ReceivePayment message, each AppliedTo aggregate represents the transaction that this part of the payment is being applied to.' />"
		+ "<input name='appliedtocreditamount#'          desc='The credit applied amount to be applied.' />"
		+ "<input name='appliedtocreditmemoid#'          desc='The credit memo id to be applied.' />"
		+ "<input name='appliedtodiscountaccountid#'     desc='The discount account id to be applied.' />"
		+ "<input name='appliedtodiscountaccountname#'   desc='The discount account name to be applied.' />"
		+ "<input name='appliedtodiscountamount#'        desc='The discount amount to be applied.' />"
		+ "<input name='appliedtoamount#'                desc='The payment amount to be applied.' />"
		+ (getValueMode() == 1 ? "<input name=appliedto_behavior#  desc='The behavior for the appliedto. This is required for updating appliedto. There are three behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "")
		+ "<input name='bankaccountid'                    desc='A refers to the account from which the funds are being drawn for this bill payment. This property is only applicable to the Check PaymentMethod.' />"
		+ "<input name='bankaccountname'                  desc='A refers to the account from which the funds are being drawn for this bill payment. This property is only applicable to the Check PaymentMethod.' />"
		+ "<input name='creditcardid'                     desc='A refers to the credit card account to which this payment is being charged. This property is only applicable to the CreditCard PaymentMethod' />"
		+ "<input name='creditcardname'                   desc='A refers to the credit card account to which this payment is being charged. This property is only applicable to the CreditCard PaymentMethod' />"
		+ "<input name='istobeprinted'                    desc='Indicates whether or not the transaction is to be printed. If set to true, the \"To Be Printed\" box in the QuickBooks user interface will be checked.' default='false' />"
		+ "<input name='memo'                             desc='A memo to appear on internal reports.' />"
		+ "<input name='payeeid'                          desc='A reference to entity from whom merchandise was purchased. Either PayeeId or PayeeName is required.' />"
		+ "<input name='payeename'                        desc='A reference to entity from whom merchandise was purchased. Either PayeeId or PayeeName is required.' />"
		
		+ "<input name='referencenumber'                  desc='The reference number assigned to a transaction.'/>"
		+ "<input name='date'                           desc='The date of the transaction. The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02.' />"
		;
	}	
	
	/** The payment method of the entity the operation runs for: creditcard for BillPaymentCreditCard, else check. */
	protected static String paymentMethod(RequestParams params) {
		// Any other entityname, including a missing one, yields "check", since equalsIgnoreCase
		// returns false for null.
		return "BillPaymentCreditCard".equalsIgnoreCase(params.getValue("entityname")) ? "creditcard" : "check";
	}

	// value mode 1 is an update, 0 is an add
	protected void readAppliedTo(RequestParams params, BillPaymentData data) throws QbException {
		// In update mode this snapshots the refids of the lines as they were before any edit, so
		// the deleteabsentlines pass below can tell which of them the request left untouched.
		String[] oldTransIds = null;			
		// The number of rows is taken from appliedtorefid alone, and every other indexed parameter
		// is read at the same index i.
		int nRows =  params.getCount("appliedtorefid");
		if (getValueMode() == 1) {
			oldTransIds = new String[data.getAppliedToCount()];
			for (int i = 0; i < data.getAppliedToCount(); i++) {				
				oldTransIds[i] = data.getAppliedToRefId(i);
			}
		}		
		else if (getValueMode() == 0)
			data.clearAppliedTo();
		
		// Comma-terminated list of the refids named by UPDATE or DELETE rows, for example "A,B,",
		// which the deleteabsentlines check scans.
		String updatedTransIds = "";
		for (int i = 0; i < nRows; i++) {
			String sTransId = params.getIndexedValue("appliedtorefid", i);
			String sCreditAmount = params.getIndexedValue("appliedtocreditamount", i);
			String sCreditMemoId = params.getIndexedValue("appliedtocreditmemoid", i);
			String sDiscountaccountid = params.getIndexedValue("appliedtodiscountaccountid", i);
			String sDiscountaccountname = params.getIndexedValue("appliedtodiscountaccountname", i);
			String sDiscountamount = params.getIndexedValue("appliedtodiscountamount", i);
			String sAppliedtoamount = params.getIndexedValue("appliedtoamount", i);
			String sBehavior = params.getIndexedValue("appliedto_behavior", i);
			
			// In add mode the lines were cleared first, so the i-th addAppliedTo call creates line
			// i and index i points at it.
			int index = i;
			if (getValueMode() == 1) {
				if (StringUtil.isNullOrEmpty(sBehavior))
					throw new ValidationException("The appliedto_behavior must be specified for Update items.");
				
				// The behavior is compared case-insensitively. Any value other than ADD, including
				// DELETE, UPDATE or an unknown word, must match an existing line by refid, and the
				// first match wins.
				if (!sBehavior.toUpperCase().equals("ADD")) {
					updatedTransIds = updatedTransIds + sTransId + ",";
					int j = 0;
					for (j = 0; j < data.getAppliedToCount(); j++) {
						if (sTransId != null && sTransId.equals(data.getAppliedToRefId(j))) {
							index = j;
							break;
						}
					}
					// j reaches the count only when the search loop finished without a break,
					// meaning no line has that refid.
					if (j == data.getAppliedToCount())
						throw new ValidationException("The appliedto item of refid " + sTransId + " can not be found.");
				}
				else {
					// ADD appends a fresh line and targets the last slot, so its refid is not
					// recorded in updatedTransIds.
					data.addAppliedTo();
					index = data.getAppliedToCount() - 1;
				}
								
				// A deleted line gets no field setters. Its refid is already in updatedTransIds,
				// so the absent-line pass will not look for it again.
				if (sBehavior.toUpperCase().equals("DELETE")) {
					data.removeAppliedTo(index);
					continue;
				}				
			}			
			else if (getValueMode() == 0)
				data.addAppliedTo();
			
			
			// Each setter runs only for a non-empty value, so on an update any field left blank
			// keeps the value already stored on the line.
			if (hasValue(sTransId))
				data.setAppliedToRefId(index, sTransId);
				
			if (hasValue(sCreditAmount))
				data.setAppliedToCreditAmount(index, sCreditAmount);
			
			if (hasValue(sCreditMemoId))
				data.setAppliedToCreditMemoId(index, sCreditMemoId);
			
			if (hasValue(sDiscountaccountid))
				data.setAppliedToDiscountAccountId(index, sDiscountaccountid);
			
			if (hasValue(sDiscountaccountname))
				data.setAppliedToDiscountAccountName(index, sDiscountaccountname);
			
			if (hasValue(sDiscountamount))
				data.setAppliedToDiscountAmount(index, sDiscountamount);
			
			if (hasValue(sAppliedtoamount))
				data.setAppliedToAmount(index, sAppliedtoamount);			
		}
		
		// With deleteabsentlines naming either applied-to list, every original line whose refid no
		// UPDATE or DELETE row named is removed. Example: the original lines are A, B and C, and
		// updatedTransIds is "A,". Then ",A," is found in the list, while ",B," and ",C," are not,
		// so B and C are dropped.
		if (getValueMode() == 1) {
			String plistDle = params.getValue("deleteabsentlines");
			if (!StringUtil.isNullOrEmpty(plistDle)) {			
				plistDle = plistDle.toLowerCase();
				if (plistDle.contains("billpaymentchecksappliedto") || plistDle.contains("billpaymentcreditcardsappliedto")) {
					for (int i = 0; i < oldTransIds.length; i++) {
						String oldId = oldTransIds[i];
						if (("," + updatedTransIds).indexOf("," + oldId + ",") == -1) {
							for (int j = 0; j < data.getAppliedToCount(); j++) {
								String existingId = data.getAppliedToRefId(j);							 
								if (oldId.equals(existingId)) {
									data.removeAppliedTo(j);
									break;
								}
							}
						}
					}
				}
			}
		}
		
		// After all edits an update must leave at least one line. Deleting every line is refused,
		// whether it happens through DELETE rows or through deleteabsentlines.
		if (getValueMode() == 1 && data.getAppliedToCount() == 0)
			throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
	}

	/**
	 * Header fields are copied only when the parameter has a value. A payment method other than
	 * check or creditcard leaves the stored method unchanged, and the applied-to lines are read
	 * last.
	 */
	protected void readBillPayment(RequestParams params, BillPaymentData data, String sPaymentMethod) throws QbException {
		String accountspayableid = params.getValue("accountspayableid");
		if (hasValue(accountspayableid))
			data.setAccountsPayableId(accountspayableid);
		
		String accountspayable = params.getValue("accountspayable");
		if (hasValue(accountspayable))
			data.setAccountsPayable(accountspayable);
		
		String bankaccountid = params.getValue("bankaccountid");
		if (hasValue(bankaccountid))
			data.setBankAccountId(bankaccountid);
		
		String bankaccountname = params.getValue("bankaccountname");
		if (hasValue(bankaccountname))
			data.setBankAccountName(bankaccountname);
		
		String creditcardid = params.getValue("creditcardid");
		if (hasValue(creditcardid))
			data.setCreditCardId(creditcardid);
		
		String creditcardname = params.getValue("creditcardname");
		if (hasValue(creditcardname))
			data.setCreditCardName(creditcardname);
		
		String memo = params.getValue("memo");
		if (hasValue(memo))
			data.setMemo(memo);
		
		String payeeid = params.getValue("payeeid");
		if (hasValue(payeeid))
			data.setPayeeId(payeeid);
		
		String payeename = params.getValue("payeename");
		if (hasValue(payeename))
			data.setPayeeName(payeename);
		
		if (hasValue(sPaymentMethod)) {
			if (sPaymentMethod.toLowerCase().equals("check"))
				data.setPaymentMethod(0);
			else if (sPaymentMethod.toLowerCase().equals("creditcard"))
				data.setPaymentMethod(1);
		}
		
		String referencenumber = params.getValue("referencenumber");
		String istobeprinted = params.getValue("istobeprinted");
		// For a check payment, a reference number and istobeprinted=true are mutually exclusive.
		// Example: method 0, istobeprinted "true" and referencenumber "1001" fails here.
		if (data.getPaymentMethod() == 0 && StringUtil.parseBoolean(istobeprinted, false) && !StringUtil.isNullOrEmpty(referencenumber))
			throw new ValidationException("Can not specify the referencenumber and set the istobeprinted to true for check payment at same time.");
		
		// When a reference number is given, the to-be-printed flag is not touched at all.
		// Otherwise the flag is set from istobeprinted, with false as the default, so an absent
		// value clears it.
		if (!StringUtil.isNullOrEmpty(referencenumber))
			data.setReferenceNumber(referencenumber);
		else
			data.setToBePrinted(StringUtil.parseBoolean(istobeprinted, false));
		
		String date = params.getValue("date");
		// The date passes through formatDate before it is stored.
		if (hasValue(date))
			data.setDate(formatDate(date));
		
		this.readAppliedTo(params, data);
	}
	
	//------------------------------------------------------------------------------------------
	// Method: writeResponse
	//------------------------------------------------------------------------------------------
	protected void writeResponse(RequestParams params, BillPaymentData data, String rowKey) throws QbException {
		writeOutput(params, data, rowKey, "");
	}
	
	//------------------------------------------------------------------------------------------
	// Method: writeOutput
	//------------------------------------------------------------------------------------------
	protected void writeOutput(RequestParams params, BillPaymentData data, String sEntityName, String rowKey) throws QbException {
		//--- Log this response
		logResponse(params, data);
	
		ready = true;	
		// The comparison with "applyto" is case-sensitive. Without that exact value, one row
		// carries the header columns together with every line's indexed columns, and the row gets
		// the rowKey before addRow.
		String plistOutputItem = params.getValue("outputitem");
		if (StringUtil.isNullOrEmpty(plistOutputItem) || !plistOutputItem.equals("applyto")) {
			writeBillPayment(params, data);
			writeAppliedTo(params, data, false, rowKey);
			
			params.setOutput("rows@next", rowKey);
			params.addRow();
		}
		else {
			//--- One row per applied-to item
			writeAppliedTo(params, data, true, rowKey);
		}
	}
	
	/**
	 * Fills the header columns of the current row. Date and timestamps are written only when they
	 * are non-empty, paymentmethod only for the codes 0 and 1, and the custom field outputs are
	 * parsed from the raw response text.
	 */
	private void writeBillPayment(RequestParams params, BillPaymentData data) throws QbException {
		params.setOutput("id", data.getId());
		params.setOutput("referencenumber", data.getReferenceNumber());
		
		//--- Common output columns
		parseAddressFields(params, "", data.getAddress());

		//--- BillPayment-only output columns
		params.setOutput("amount", data.getAmount());
		params.setOutput("accountspayableid", data.getAccountsPayableId());
		params.setOutput("accountspayable", data.getAccountsPayable());
		params.setOutput("bankaccountid", data.getBankAccountId());
		params.setOutput("bankaccountname", data.getBankAccountName());
		params.setOutput("creditcardid", data.getCreditCardId());
		params.setOutput("creditcardname", data.getCreditCardName());
		params.setOutput("istobeprinted", data.isToBePrinted() ? "true" : "false");
		params.setOutput("memo", data.getMemo());
		params.setOutput("payeeid", data.getPayeeId());
		params.setOutput("payeename", data.getPayeeName());
		if (data.getPaymentMethod() == 0)
			params.setOutput("paymentmethod", "Check");
		else if (data.getPaymentMethod() == 1)
			params.setOutput("paymentmethod", "CreditCard");
		
		//--- Standard additional output columns
		if (!StringUtil.isNullOrEmpty(data.getDate()))
			params.setOutput("date", data.getDate());
		if (!StringUtil.isNullOrEmpty(data.getField("TimeCreated")))
			params.setOutput("timecreated", data.getField("TimeCreated"));
		if (!StringUtil.isNullOrEmpty(data.getField("TimeModified")))
			params.setOutput("timemodified", data.getField("TimeModified"));
			
		//--- Custom output properties			
		this.readCustomFields(params, data.getResponseText());	
	}	
	
	/**
	 * lineRow selects the layout. When it is false, the indexed columns for every line are set and
	 * the caller adds one row. When it is true, each line also gets the header columns and its own
	 * addRow with the rowKey.
	 */
	private void writeAppliedTo(RequestParams params, BillPaymentData data, boolean lineRow, String rowKey) throws QbException {
		int nRows = data.getAppliedToCount();
		for (int i = 0; i < nRows; i++) {
			params.setOutput("appliedtoamount#", data.getAppliedToAmount(i));
			params.setOutput("appliedtobalanceremaining#", data.getAppliedToBalanceRemaining(i));
			params.setOutput("appliedtocreditamount#", data.getAppliedToCreditAmount(i));
			params.setOutput("appliedtocreditmemoid#", data.getAppliedToCreditMemoId(i));
			params.setOutput("appliedtodiscountaccountid#", data.getAppliedToDiscountAccountId(i));
			params.setOutput("appliedtodiscountaccountname#", data.getAppliedToDiscountAccountName(i));
			params.setOutput("appliedtodiscountamount#", data.getAppliedToDiscountAmount(i));
			params.setOutput("appliedtorefid#", data.getAppliedToRefId(i));
			params.setOutput("appliedtoreferencenumber#", data.getAppliedToReferenceNumber(i));
			// The transaction date column is set only when the line has a non-empty date.
			if (!StringUtil.isNullOrEmpty(data.getAppliedToTxnDate(i)))
				params.setOutput("appliedtotxndate#", data.getAppliedToTxnDate(i));
			params.setOutput("appliedtotxntype#", data.getAppliedToTxnType(i));
			
			if (lineRow) {
				writeBillPayment(params, data);
				params.setOutput("rows@next", rowKey);
				params.addRow();
			}
		}			
	}
	
	/**
	 * customfield_name and customfield_value are paired by index. A pair is applied only when its
	 * name is non-empty, and a missing value becomes an empty string. The data is synced with its
	 * id before the loop when any names were given, and again afterwards only if at least one
	 * field was set.
	 */
	protected void readCustomFields(RequestParams params, BillPaymentData data) throws QbException {
		int cCounts = params.getCount("customfield_name");
		boolean bChanged = false;
		if (cCounts > 0)
			data.syncCustomFields(data.getId());
			
		for (int i = 0; i < cCounts; i++) {
			String customFieldname = params.getIndexedValue("customfield_name",i);
			if (!StringUtil.isNullOrEmpty(customFieldname)) { //uses index i to reference the name of the custom field in the array of params.
				String customFieldvalue = params.getIndexedValue("customfield_value",i); //uses index i to reference the value of the custom field in the array of params.
				if (customFieldvalue == null) {
					customFieldvalue = "";
				}
				data.setCustomField(customFieldname, customFieldvalue);
				bChanged = true;
			}
		}
	
	if (bChanged)
		data.syncCustomFields(data.getId());
}
	
	//------------------------------------------------------------------------------------------
	// Method: logRequest
	// Writes the request to the log file.
	//------------------------------------------------------------------------------------------
	protected void logRequest(RequestParams params, BillPaymentData data) throws QbException {
		// Writes at level 2. Value mode 1 is logged as an update and mode 0 as an add, both with
		// the full request text. Any other mode logs only the class name.
		String logFile = params.getValue("logfile");
		if (!StringUtil.isNullOrEmpty(logFile)) {
			String buffer = "";
			if (getValueMode() == 1) {
				buffer += "Update request:\r\n";
				buffer += data.getRequestText() + "\r\n";
			}				
			else if (getValueMode() == 0) {
				buffer += "Add request:\r\n";
				buffer += data.getRequestText() + "\r\n";
			}
			else
				buffer += StringUtil.getSimpleClassName(this) + " request sent\r\n";
			
			LogManager.getLog(logFile).write(2, "\r\n" + buffer);
		}
	}	
	
	//------------------------------------------------------------------------------------------
	// Method: logResponse
	// Writes the response text to the log file.
	//------------------------------------------------------------------------------------------
	protected void logResponse(RequestParams params, BillPaymentData data) throws QbException {
		// Nothing is logged unless the logfile parameter is non-empty.
		String logFile = params.getValue("logfile");
		if (!StringUtil.isNullOrEmpty(logFile))
			LogManager.getLog(logFile).write(2, "\r\nResponse:\r\n" + data.getResponseText());
	}
}
