/*
 * Maps flat named inputs onto a JournalEntryData and maps its contents back to named outputs.
 * buildRequest sets the header fields, buildLines creates or edits the credit and debit lines, and
 * buildCustomFields attaches custom fields. parseResponse then writes either one row per entry or,
 * when outputitem is lineitem, one row per line with the header repeated. getValueMode() selects
 * the path: mode 0 adds a new entry and mode 1 edits existing lines by lineid and linebehavior.
 * Throughout, line type 0 means debit and 1 means credit.
 */
package IxveZo;

public class JournalEntryHandler extends QbRequestBase
{
	/**
	 * Names ending in # are per-line outputs set by writeLineItems; customFieldOutputParams is
	 * appended after the fixed outputs.
	 */
	public static String outputSpec =
			"<output name=id                         desc='The journal entry ID.'/>"+
			"<output name=referencenumber          desc='The reference number of the journal entry.'/>"+
			"<output name=date                     desc='The transaction date.'/>"+
			"<output name=adjustment               desc='Indicates whether this Journal Entry is an adjustment or not.'/>"+
			"<output name=debitlinecount           desc='Number of debit lines.'/>"+
			"<output name=creditlinecount          desc='Number of credit lines.'/>"+
			"<output name=lineid#                  desc='Line Id of a credit line or debit line.'/>"+
			"<output name=linetype#                desc='Type of line. Credit or Debit.'/>"+
			"<output name=lineaccount#             desc='Account name of a credit line or debit line.'/>"+
			"<output name=lineaccountid#           desc='Account id of a credit line or debit line.'/>"+
			"<output name=lineamount#              desc='Amount of a credit line or debit line.'/>"+
			"<output name=lineentityname#          desc='Entity name of a credit line or debit line.'/>"+
			"<output name=lineentityid#            desc='Entity id of a credit line or debit line.'/>"+
			"<output name=linememo#                desc='Memo for a credit line or debit line.'/>"+
			"<output name=lineclass#               desc='Class name of a credit line or debit line.'/>"+
			"<output name=lineclassid#             desc='Class id of a credit line or debit line.'/>"+
			"<output name=linetaxitem#             desc='A sales-tax item is used to calculate a single sales tax that is collected at a specified rate and paid to a single agency.'/>"+
			"<output name=linetaxitemid#           desc='A sales-tax item is used to calculate a single sales tax that is collected at a specified rate and paid to a single agency.'/>"+
			"<output name=linestatus#              desc='Billing status of a credit line or debit line.'/>"+
			"<output name=firstcreditaccount       desc='The first credit account in the JournalEntry lines.'/>"+
			"<output name=firstcreditamount        desc='The first credit amount in the JournalEntry lines.'/>"+
			"<output name=firstdebitaccount        desc='The first debit account in the JournalEntry lines.'/>"+
			"<output name=firstdebitamount         desc='The first debit account in the JournalEntry lines.'/>"+
			"<output name=timecreated              desc='The time the JournalEntry was created.'/>"+
			"<output name=timemodified             desc='The time the JournalEntry was modified.'/>"+
			"<output name=currencyname             desc='The name of the type of currency being used.'/>"+
			"<output name=currencyid               desc='The unique id of the type of currency being used.'/>"+
			"<output name=exchangerate             desc='Indicates the exchange rate for the transaction.' />"+
			"<output name=ishomecurrencyadjustment desc='Whether this Journal Entry is a home currency adjustment.' />"+

			"<output name=txnnumber                desc='The transaction number.'/>"+
			"<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" + customFieldOutputParams;

	/**
	 * lineid# and linebehavior# are offered only in mode 1, where rows refer to existing lines; a
	 * values list gives the accepted strings for enumerated inputs.
	 */
	protected String getInputSpec() {
		return
			"<input name=date                desc='The transaction date.'/>"+
			"<input name=adjustment               desc='Indicates whether this Journal Entry is an adjustment or not.' values='NotSet,IsAdjustment,IsNotAdjustment'/>" +
			"<input name=referencenumber          desc='Reference number.'/>" +
			"<input name=currencyname             desc='The name of the type of currency being used.'/>" +
			"<input name=currencyid               desc='The unique id of the type of currency being used.'/>" +
			"<input name=exchangerate             desc='Indicates the exchange rate for the transaction.' />" +
			"<input name=ishomecurrencyadjustment desc='Whether this Journal Entry is a home currency adjustment.' />" +

			((getValueMode() == 1) ? "<input name=lineid#            desc='Line Id of a credit line. This lineId can be used to update this item.'/>": "") +
			"<input name=linetype#                desc='Type of line. Credit or Debit.' values='Credit,Debit' />" +
			"<input name=lineaccount#             desc='Account name of a credit line or debit line. This must exist in QuickBooks (in Chart of Accounts).'/>" +
			"<input name=lineaccountid#           desc='Account id of a credit line or debit line. This must exist in QuickBooks (in Chart of Accounts).'/>" +
			"<input name=lineamount#              desc='Amount of a credit line or debit line. Total amount of the Debit lines should be equal to the total amount of the Credit lines. Enter in the form of dollars and cents (i.e. 1.00).' />" +
			"<input name=lineentityname#          desc='Entity name of a credit line or debit line. This must exist in QuickBooks.'/>" +
			"<input name=lineentityid#            desc='Entity id of a credit line or debit line. This must exist in QuickBooks.'/>" +
			"<input name=linememo#                desc='Memo for a credit line or debit line.'/>" +
			"<input name=lineclass#               desc='Class name of a credit line or debit line.'/>" +
			"<input name=lineclassid#             desc='Class id of a credit line or debit line.'/>" +
			"<input name=linetaxitem#             desc='A sales-tax item is used to calculate a single sales tax that is collected at a specified rate and paid to a single agency.'/>" +
			"<input name=linetaxitemid#           desc='A sales-tax item is used to calculate a single sales tax that is collected at a specified rate and paid to a single agency.'/>" +
			((getValueMode() == 1) ? "<input name=linebehavior#          desc='The behavior for the item. This is required for updating items. There are three " +
			   "behaviors: Add, Delete and Update.' values='ADD,DELETE,UPDATE'/>" : "") +
			"<input name=linestatus#              desc='Billing status of a credit line or debit line.' values='EMPTY,BILLABLE,NOTBILLABLE,HASBEENBILLED' />" +
			"<input name=firstcreditaccount       desc='The first credit account in the JournalEntry lines.'/>" +
			"<input name=firstcreditamount        desc='The first credit amount in the JournalEntry lines.'/>" +
			"<input name=firstdebitaccount        desc='The first debit account in the JournalEntry lines.'/>" +
			"<input name=firstdebitamount         desc='The first debit account in the JournalEntry lines.'/>";
	}

	/**
	 * Copies header inputs onto details. Any exception raised on the way, including one from
	 * formatDate, is rethrown as ValidationException.
	 */
	protected void buildRequest(RequestParams params, JournalEntryData details) throws QbException {
		try
		{
			// Header fields
			if (params.getValue("referencenumber") != null)	{
				details.setReferenceNumber(params.getValue("referencenumber"));
			}
			if (params.getValue("date") != null) {
				// The date text is passed through formatDate before it is stored.
				details.setDate(formatDate(params.getValue("date")));
			}
			// Adjustment is stored as 0, 1 or 2 for NotSet, IsAdjustment and IsNotAdjustment. Any
			// other text leaves the stored value unchanged, and writeHeaderFields maps the numbers
			// back the same way.
			if (params.getValue("adjustment") != null) {
				if (params.getValue("adjustment").equals("NotSet")) {
					details.setAdjustment(0);
				}
				else if (params.getValue("adjustment").equals("IsAdjustment")) {
					details.setAdjustment(1);
				}
				else if (params.getValue("adjustment").equals("IsNotAdjustment")) {
					details.setAdjustment(2);
				}
			}

			// When ishomecurrencyadjustment is given, the currency and exchange-rate inputs are
			// ignored; each value is passed to field as a Name=value string.
			if (params.getValue("ishomecurrencyadjustment") != null) {
				details.field("IsHomeCurrencyAdjustment=" + params.getValue("ishomecurrencyadjustment"));
			} else {
				if (params.getValue("currencyid") != null) {
					details.field("CurrencyId=" + params.getValue("currencyid"));
				}
				if (params.getValue("currencyname") != null) {
					details.field("CurrencyName=" + params.getValue("currencyname"));
				}
				if (params.getValue("exchangerate") != null) {
					details.field("ExchangeRate=" + params.getValue("exchangerate"));
				}
			}
		}
		catch (Exception e) { throw new ValidationException(e); }
	}

	/**
	 * Collects into lAdd the indexes of the input rows to apply, with n as their count, then a
	 * shared loop copies each selected row onto a line. The First* inputs address the first credit
	 * and first debit lines directly instead of going through rows.
	 */
	protected void buildLines(RequestParams params, JournalEntryData details) throws QbException {
		String[] lineIds = null;
		int n = 0, lCount = 0;
		int[] lAdd = null;

		// Supplying linebehavior rows together with any First* input is rejected in every mode.
		if (params.getCount("linebehavior") > 0 && (
				!StringUtil.isEmpty(params.getValue("firstcreditaccount")) || !StringUtil.isEmpty(params.getValue("firstcreditamount")) ||
				!StringUtil.isEmpty(params.getValue("firstdebitaccount")) || !StringUtil.isEmpty(params.getValue("firstdebitamount")))) {
			throw new ValidationException("Unable to process the request. Please specify either the LineAggregate or the FirstCredit and FirstDebit " +
					"inputs, but not both.");
		}
		// Mode 1 edits an existing entry whose lines are already loaded into details.
		if (getValueMode() == 1) {
			int lineCount = params.getCount("linebehavior");
			// With no linebehavior rows, mode 1 can edit only the first debit line and the first
			// credit line of the existing entry.
			if (lineCount == 0) {
				int first_debit = -1,
						first_credit = -1;
				// The scan stops once both indexes are found. An index stays -1 when no line of
				// that type exists, and the matching First* inputs are then skipped.
				for (int i=0; i<details.getLineCount() && (first_debit <= -1 || first_credit <= -1); i++) {
					if (details.getLineType(i) == 0 && first_debit == -1) {
						first_debit = i;
					}
					else if (details.getLineType(i) == 1 && first_credit == -1) {
						first_credit = i;
					}
				}
				if (!StringUtil.isEmpty(params.getValue("firstcreditaccount")) && first_credit > -1) {
					details.setLineAccount(first_credit, params.getValue("firstcreditaccount"));
				}
				if (!StringUtil.isEmpty(params.getValue("firstcreditamount")) && first_credit > -1) {
					String amt = params.getValue("firstcreditamount");
					if (!StringUtil.isEmpty(amt)) {
						// Amounts are padded to two decimals: 5 becomes 5.00, 5.5 becomes 5.50,
						// 5.25 is kept, and more than two decimals are left as given.
						int di = amt.indexOf(".");
						if (di<0) {amt += ".00";}
						else {
							// ensure that we have sufficient decimal places
							for (int i=(amt.length()-1)-di; i<2; i++) {
								amt += "0";
							}
						}
						details.setLineAmount(first_credit, amt);
					}
				}
				if (!StringUtil.isEmpty(params.getValue("firstdebitaccount")) && first_debit > -1) {
					details.setLineAccount(first_debit, params.getValue("firstdebitaccount"));
				}
				if (!StringUtil.isEmpty(params.getValue("firstdebitamount")) && first_debit > -1) {
					String amt = params.getValue("firstdebitamount");
					if (!StringUtil.isEmpty(amt)) {
						int di = amt.indexOf(".");
						if (di<0) {amt += ".00";}
						else {
							// ensure that we have sufficient decimal places
							for (int i=(amt.length()-1)-di; i<2; i++) {
								amt += "0";
							}
						}
						details.setLineAmount(first_debit, amt);
					}
				}
			}
			else {
				// lineIds records the ids of the existing lines, so Update and Delete rows are
				// checked before any line is changed.
				lAdd = new int[lineCount];
				lineIds = new String[details.getLineCount()];
				for (int i=0; i<details.getLineCount(); i++) {
					lineIds[i] = details.getLineId(i);
				}
				for (int i=0; i<lineCount; i++) {
					// Any behavior other than ADD, compared without case, needs a lineid that
					// matches an existing line. A match clears lId, so the check after the loop
					// can tell whether the id was found.
					if (!params.getValue("linebehavior", i).toUpperCase().equals("ADD")) {
						String lId = params.getValue("lineid",i);
						if (StringUtil.isEmpty(lId)) {
							throw new ValidationException("The lineid must be specified to Update/Delete line items.");
						}
						for (int j=0; j<lineIds.length; j++) {
							if (lineIds[j].equals(lId)) {
								lAdd[n++] = i;
								lId="";
								break;
							}
						}
						if (!lId.equals("")) {
							throw new ValidationException("The lineid of line item " + lId + " can not be found.");
						}
					}
					else {
						// An ADD row needs only a linetype here; its other fields are applied in
						// the loop below.
						if (StringUtil.isEmpty(params.getValue("linetype",i))) {
							throw new ValidationException("The linetype must be specified to Add line items.");
						} else {
							lAdd[n++] = i;
						}
					}
				}
			}
		}
		else if (getValueMode() == 0) {
			// Mode 0 adds a new entry, with one line per linetype row.
			int lineCount = params.getCount("linetype");
			// The First* shortcut creates two lines, index 0 as credit and index 1 as debit, and
			// fills them from the four First* inputs.
			if(lineCount == 0 && (!StringUtil.isEmpty(params.getValue("firstcreditaccount")) || !StringUtil.isEmpty(params.getValue("firstcreditamount")) ||
					!StringUtil.isEmpty(params.getValue("firstdebitaccount")) || !StringUtil.isEmpty(params.getValue("firstdebitamount")))) {
				// First* columns used
				details.addLine();
				details.addLine();
				details.setLineType(0, 1);
				details.setLineType(1, 0);
				if (!StringUtil.isEmpty(params.getValue("firstcreditaccount"))) {
					details.setLineAccount(0, params.getValue("firstcreditaccount"));
				}
				if (!StringUtil.isEmpty(params.getValue("firstcreditamount"))) {
					String amt = params.getValue("firstcreditamount");
					if (!StringUtil.isEmpty(amt)) {
						int di = amt.indexOf(".");
						if (di<0) {amt += ".00";}
						else {
							// ensure that we have sufficient decimal places
							for (int i=(amt.length()-1)-di; i<2; i++) {
								amt += "0";
							}
						}
						details.setLineAmount(0, amt);
					}
				}
				if (!StringUtil.isEmpty(params.getValue("firstdebitaccount"))) {
					details.setLineAccount(1, params.getValue("firstdebitaccount"));
				}
				if (!StringUtil.isEmpty(params.getValue("firstdebitamount"))) {
					String amt = params.getValue("firstdebitamount");
					if (!StringUtil.isEmpty(amt)) {
						int di = amt.indexOf(".");
						if (di<0) {amt += ".00";}
						else {
							// ensure that we have sufficient decimal places
							for (int i=(amt.length()-1)-di; i<2; i++) {
								amt += "0";
							}
						}
						details.setLineAmount(1, amt);
					}
				}
			}
			else {
				// When linetype rows are present, any First* input is an error; with neither rows
				// nor First* inputs there is nothing to add.
				if(!StringUtil.isEmpty(params.getValue("firstcreditaccount")) || !StringUtil.isEmpty(params.getValue("firstcreditamount")) ||
						!StringUtil.isEmpty(params.getValue("firstdebitaccount")) || !StringUtil.isEmpty(params.getValue("firstdebitamount"))) {
					throw new ValidationException("Unable to support the insert. Please specify either the ItemAggregate column or the First* columns, but not both.");
				}
				else if (lineCount == 0) {
					throw new ValidationException("The line items must be specified.");
				}
				// Every row needs a linetype and either an account name or an account id;
				// commitLines runs only after all rows pass.
				lAdd = new int[lineCount];
				for (int i=0; i<lineCount; i++) {
					if (StringUtil.isEmpty(params.getValue("linetype",i))) {
						throw new ValidationException("The linetype must be specified to Add line items.");
					}
					lAdd[n++] = i;
					if (StringUtil.isEmpty(params.getValue("lineaccount",i)) && StringUtil.isEmpty(params.getValue("lineaccountid",i))) {
						throw new ValidationException("Either the lineaccount or the lineaccountid must be provided.");
					}
				}
				details.commitLines();
			}
		}

		// Applies each selected row. In mode 1, ADD appends a line with id -1, other behaviors
		// find the line by its id, and DELETE removes the line and skips the field updates. In
		// mode 0 a line is added for each row and i is the row's position in lAdd.
		for (int index = 0; index < n; index++) {
			String acct = params.getValue("lineaccount", lAdd[index]),
					acctId = params.getValue("lineaccountid",lAdd[index]),
					memo = params.getValue("linememo",lAdd[index]),
					eName = params.getValue("lineentityname",lAdd[index]),
					eId = params.getValue("lineentityid",lAdd[index]),
					cName = params.getValue("lineclass",lAdd[index]),
					cId = params.getValue("lineclassid",lAdd[index]),
					tName = params.getValue("linetaxitem",lAdd[index]),
					tId = params.getValue("linetaxitemid",lAdd[index]),
					lId = params.getValue("lineid", lAdd[index]),
					sCode = params.getValue("linestatus", lAdd[index]),
					behavior = params.getValue("linebehavior", lAdd[index]),
					amt = params.getValue("lineamount", lAdd[index]);
			// A missing linetype gives 0 (debit) in mode 0 but -1 in mode 1, which keeps an edited
			// line's type. Text other than debit or credit also gives 0.
			int lType = 0;
			if (!StringUtil.isEmpty(params.getValue("linetype",lAdd[index]))) {
				String lt = params.getValue("linetype",lAdd[index]);
				if (lt.toLowerCase().equals("debit")) {
					lType = 0;
				}
				else if (lt.toLowerCase().equals("credit")) {
					lType = 1;
				}
			}
			else if (getValueMode() == 1) {
				lType = -1;
			}

			int i = index;
			if (getValueMode() == 1) {
				if (behavior.toUpperCase().equals("ADD")) {
					lId = "-1";
					i = details.getLineCount();
					details.addLine();
				}
				else if (!StringUtil.isEmpty(lId)){
					// Each row scans the ids again, so indexes that shift after an earlier DELETE
					// do not send a row to the wrong line.
					for (int j=0; j<details.getLineCount(); j++) {
						if (lId.equals(details.getLineId(j))) {
							i=j;
							break;
						}
					}
				}
				if (behavior.toUpperCase().equals("DELETE")) {
					details.removeLine(i);
					continue;
				}
				else {
					details.setLineId(i, lId);
				}
			}
			else if (getValueMode() == 0) {
				details.addLine();
			}
			// Account, account id and amount are set only when non-empty, while memo, entity,
			// class and tax item go through hasValue.
			if(!StringUtil.isEmpty(acct)) {
				details.setLineAccount(i, acct);
			}
			if (!StringUtil.isEmpty(acctId)) {
				details.setLineAccountId(i, acctId);
			}
			if (hasValue(memo)) {
				details.setLineMemo(i, memo);
			}
			// Same two-decimal padding as the First* amounts: 12 becomes 12.00.
			if (!StringUtil.isEmpty(amt)) {
				int di = amt.indexOf(".");
				if (di<0) {
					amt += ".00";
				}
				else {
					// ensure that we have sufficient decimal places
					for (int j=(amt.length()-1)-di; j<2; j++) {
						amt += "0";
					}
				}
				details.setLineAmount(i, amt);
			}
			// Status text is turned into a code by BillableStatusMapper; writeLineItems turns it
			// back with toStatusName.
			if (!StringUtil.isEmpty(sCode)) {
				details.setLineStatus(i, BillableStatusMapper.toStatusCode(sCode));
			}
			if (hasValue(eName)) {
				details.setLineEntityName(i, eName);
			}
			if (hasValue(eId)) {
				details.setLineEntityId(i, eId);
			}
			if (hasValue(cName)) {
				details.setLineClass(i, cName);
			}
			if (hasValue(cId)) {
				details.setLineClassId(i, cId);
			}
			if (hasValue(tName)) {
				details.setLineTaxItem(i, tName);
			}
			if (hasValue(tId)) {
				details.setLineTaxItemId(i, tId);
			}
			// Type -1 marks an edited line whose type was not supplied, so its stored type is
			// kept.
			if(lType != -1) {
				details.setLineType(i, lType);
			}
		}
		// After all rows are applied, an edit that leaves no lines is refused.
		if (getValueMode() == 1) {
			if (details.getLineCount() == 0) {
				throw new ValidationException("You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
			}
		}
	}

	/**
	 * Copies customfield_name and customfield_value pairs by index. Rows with an empty name are
	 * skipped, and a missing value becomes an empty string. The custom-fields key is set from the
	 * entry id before the loop whenever names are given, and again afterwards if any field was
	 * set.
	 */
	protected void buildCustomFields(RequestParams params, JournalEntryData entry) throws QbException {
		boolean cfSet = false;
		int cfCnt = params.getCount("customfield_name");
		if (cfCnt > 0) {
			entry.setCustomFieldsKey(entry.getId());
		}
		for (int i=0; i<cfCnt; i++) {
			String key = params.getValue("customfield_name", i);
			if (!StringUtil.isEmpty(key)) {
				String value = params.getValue("customfield_value", i);
				entry.setCustomField(key, value != null ? value : "");
				cfSet = true;
			}
		}
		if (cfSet) {
			entry.setCustomFieldsKey(entry.getId());
		}
	}

	protected void parseResponse(RequestParams params, JournalEntryData details) throws QbException {
		this.parseResponseBody(params,details,"");
	}

	/**
	 * With outputitem set to lineitem, each line becomes its own row carrying the header fields.
	 * Otherwise the header and line values go into one row, the response is logged, and that row
	 * is advanced with rows@next set to currentRow.
	 */
	protected void parseResponseBody(RequestParams params, JournalEntryData details, String currentRow) throws QbException {
		try {
			String outputItem = params.getValue("outputitem");
			if(!StringUtil.isEmpty(outputItem) && outputItem.equals("lineitem")) {
				writeLineItems(params, details, true, currentRow);
			}
			else {
				writeHeaderFields(params, details);
				writeLineItems(params, details, false, currentRow);
				logResponse(params, details);
				params.setValue("rows@next",currentRow);
				params.nextRow();
			}
		} catch (Exception ex) { throw new ValidationException(ex); }
	}

	private void writeHeaderFields(RequestParams params, JournalEntryData details) throws QbException {
		// id, referencenumber, the currency fields, editsequence and txnnumber are always written,
		// while date, timecreated and timemodified are written only when non-empty.
		params.setValue("id", details.getId());
		if (!StringUtil.isEmpty(details.getDate()))	{
			params.setValue("date", details.getDate());
		}
		params.setValue("referencenumber", details.getReferenceNumber());
		params.setValue("currencyname",details.field("CurrencyName"));
		params.setValue("currencyid",details.field("CurrencyId"));
		params.setValue("exchangerate",details.field("ExchangeRate"));
		params.setValue("ishomecurrencyadjustment",details.field("IsHomeCurrencyAdjustment"));

		if (details.getAdjustment() == 0) {
			params.setValue("adjustment","NotSet");
		}
		else if (details.getAdjustment() == 1) {
			params.setValue("adjustment","IsAdjustment");
		}
		else if (details.getAdjustment() == 2) {
			params.setValue("adjustment","IsNotAdjustment");
		}

		// Any line type other than 0 is counted as credit, in line with lineTypeName.
		int creditLines = 0,
				debitLines = 0;
		for (int i=0; i < details.getLineCount(); i++) {
			if (details.getLineType(i) == 0) {
				debitLines++;
			}
			else {
				creditLines++;
			}
		}
		// Counts are written as decimal strings; an entry with one debit and two credit lines
		// gives debitlinecount 1 and creditlinecount 2.
		params.setValue("creditlinecount", "" + creditLines);
		params.setValue("debitlinecount", "" + debitLines);
		params.setValue("editsequence", details.field("EditSequence"));
		if (!StringUtil.isEmpty(details.field("TimeCreated"))) {
			params.setValue("timecreated", details.field("TimeCreated"));
		}
		if (!StringUtil.isEmpty(details.field("TimeModified"))) {
			params.setValue("timemodified", details.field("TimeModified"));
		}
		params.setValue("txnnumber", details.field("TransactionNumber"));

		readCustomFields(params, details.getDetails());
	}

	private void writeLineItems(RequestParams params, JournalEntryData details, boolean writeHeader, String currentRow) throws QbException {
		boolean first=true, firstCredit = true;
		for (int i=0; i< details.getLineCount(); i++) {
			// first tracks the first debit line and firstCredit the first credit line, so the
			// First* outputs point at the same lines the First* inputs edit.
			if (details.getLineType(i) == 0 && first) {
				params.setValue("firstdebitaccount", details.getLineAccount(i));
				params.setValue("firstdebitamount", details.getLineAmount(i));
				first = false;
			}
			else if (details.getLineType(i) == 1 && firstCredit) {
				params.setValue("firstcreditaccount", details.getLineAccount(i));
				params.setValue("firstcreditamount", details.getLineAmount(i));
				firstCredit = false;
			}
			params.setValue("linetype#", lineTypeName(details.getLineType(i)));
			params.setValue("lineid#", details.getLineId(i));
			params.setValue("lineentityname#", details.getLineEntityName(i));
			params.setValue("lineentityid#", details.getLineEntityId(i));
			params.setValue("linememo#", details.getLineMemo(i));
			params.setValue("lineamount#", details.getLineAmount(i));
			params.setValue("lineaccount#", details.getLineAccount((i)));
			params.setValue("lineaccountid#", details.getLineAccountId(i));
			params.setValue("lineclass#", details.getLineClass(i));
			params.setValue("lineclassid#", details.getLineClassId(i));
			params.setValue("linetaxitem#", details.getLineTaxItem((i)));
			params.setValue("linetaxitemid#", details.getLineTaxItemId((i)));
			params.setValue("linestatus#", BillableStatusMapper.toStatusName((details.getLineStatus(i))));
			// In line-item mode, the header is written again and a row is emitted for each line,
			// so every row stands on its own.
			if (writeHeader) {
				writeHeaderFields(params,details);
				params.setValue("rows@next", currentRow);
				params.nextRow();
			}
		}
	}

	/**
	 * Any value other than 0, including -1, yields Credit.
	 */
	protected String lineTypeName(int index) {
		if (index == 0) {
			return "Debit";
		}
		else {
			return "Credit";
		}
	}

	/**
	 * Writes only when logfile is non-empty. Mode 1 is logged as an update, mode 0 as an add, and
	 * any other mode as a short description of this handler.
	 */
	protected void logRequest(RequestParams params, JournalEntryData item) throws QbException {
		String logFile = params.getValue("logfile");
		if (!StringUtil.isEmpty(logFile)) {
			String msg = "";
			if (getValueMode() == 1) {
				msg = "Update request:\r\n" + item.getRequestText() + "\r\n";
			}
			else if (getValueMode() == 0) {
				msg = "Add request\r\n" + item.getRequestText() + "\r\n";
			}
			else {
				msg = StringUtil.describe(this) + " request sent\r\n";
			}
			LogManager.getLogger(logFile).write(2, "\r\n" + msg);
		}
	}

	/**
	 * Logs the raw response details when logfile is set; only the single-row output path calls
	 * this.
	 */
	protected void logResponse(RequestParams params, JournalEntryData item) throws QbException {
		String logFile = params.getValue("logfile");
		if (!StringUtil.isEmpty(logFile)) {
			LogManager.getLogger(logFile).write(2, "\r\nResponse:\r\n" + item.getDetails());
		}
	}

	/**
	 * A non-empty recordtofile input is passed to field as a quoted RecordToFile value; an empty
	 * one adds nothing.
	 */
	@Override
	protected void addRecordToFile(RequestParams params, JournalEntryData items) throws QbException {
		String file = params.getValue("recordtofile");
		if (!StringUtil.isEmpty(file)) {
			items.field("RecordToFile=\"" + file + "\"");
		}
	}


}
